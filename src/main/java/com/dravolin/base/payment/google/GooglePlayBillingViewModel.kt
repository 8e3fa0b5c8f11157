/*
 * Drives billing for a purchase screen. It hands itself to the repository as the
 * PurchasesUpdatedListener, so every purchase outcome from Play comes back to onPurchasesUpdated
 * here. purchaseProduct and launchPurchaseFlow store the product id, product type and bill type in
 * fields before connecting, and onPurchasesUpdated later reads those fields to label the result
 * and to choose between consume and acknowledge. Results reach the UI through three LiveData
 * objects plus messenger success and error messages, with viewProgress and hideProgress around the
 * network steps.
 */
package com.dravolin.base.payment.google

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.dravolin.base.R
import com.dravolin.base.payment.google.model.GoogleBillTypes
import com.dravolin.base.payment.google.model.GooglePurchase
import com.dravolin.base.payment.google.model.GooglePurchaseResult
import com.dravolin.base.ui.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

private const val TAG = "GooglePlayBilling"

@HiltViewModel
class GooglePlayBillingViewModel @Inject constructor(
    private val repository: GooglePlayBillingRepository,
) : BaseViewModel(), PurchasesUpdatedListener {
    /**
     * Written by purchaseProduct and launchPurchaseFlow. launchPurchaseFlow reuses any non-null
     * value without comparing its id to the one requested.
     */
    private var product: ProductDetails? = null
    /**
     * These three fields are overwritten on each purchase call and read in onPurchasesUpdated, so
     * overlapping purchases are reported with the values of the latest call.
     */
    private var productId: String? = null
    private var productType: String = BillingClient.ProductType.INAPP
    private var billTypes: String = GoogleBillTypes.CONSUMABLE
    /**
     * Receives product details only when purchaseProduct runs with purchaseImmediately set to
     * false.
     */
    val productResponse: MutableLiveData<ProductDetails> = MutableLiveData()
    /**
     * Holds the parsed first purchase on OK or ITEM_ALREADY_OWNED, and null on any other response
     * code.
     */
    val purchaseResponse: MutableLiveData<GooglePurchaseResult> = MutableLiveData()
    /**
     * Holds the matching PURCHASED subscription, or null when none is found or the query fails.
     */
    val userPlanResponse: MutableLiveData<Purchase?> = MutableLiveData()

    /**
     * The callback is passed through to the connection listener, so it may fire again with false
     * after a later disconnect.
     */
    fun initGooglePlayBilling(callback: (isSuccess: Boolean) -> Unit) {
        viewModelScope.launch(exceptionHandler) {
            repository.initGooglePlayBilling(this@GooglePlayBillingViewModel, callback)
        }
    }

    fun isGooglePlayServicesAvailable(): Boolean {
        return repository.isGooglePlayServicesAvailable()
    }

    /**
     * The repository builds a new, unconnected client with this view model as listener, replacing
     * the client made during initialisation.
     */
    fun isInAppBillingSupported(
        featureType: String,
        callback: (isSupported: Boolean) -> Unit
    ) {
        viewModelScope.launch(exceptionHandler) {
            callback.invoke(
                repository.isInAppBillingSupported(
                    this@GooglePlayBillingViewModel,
                    featureType
                )
            )
        }
    }

    /**
     * With purchaseImmediately set to false, this only loads the details into productResponse;
     * with true, it opens the Play purchase sheet right away.
     */
    fun purchaseProduct(
        context: Activity,
        productId: String,
        productType: String = BillingClient.ProductType.INAPP,
        billTypes: String = GoogleBillTypes.CONSUMABLE,
        purchaseImmediately: Boolean = true
    ) {
        this.productId = productId
        this.productType = productType
        this.billTypes = billTypes
        // With no network, an error is sent and no connection attempt is made.
        if (!hasInternetAvailable())
            messenger.sendError(
                R.string.connection_error_please_try_again
            )
        else {
            // This block runs once for each connection callback, so a later disconnect shows the
            // connection error again; launching in viewModelScope lets the suspending getProduct
            // run and ties the work to the view model.
            repository.startConnection { isConnected ->
                viewModelScope.launch(exceptionHandler) {
                    viewProgress()
                    if (!isConnected)
                        messenger.sendError(
                            R.string.connection_error_please_try_again
                        )
                    else {
                        // Fetched every time and stored in the shared product field, replacing any
                        // cached value.
                        product = repository.getProduct(productId, productType)
                        product?.let { productDetails ->
                            if (purchaseImmediately)
                                // The returned launch result is ignored; the outcome arrives
                                // through onPurchasesUpdated.
                                repository.launchPurchaseFlow(context, productDetails, productType)
                            else productResponse.value = productDetails
                        } ?: messenger.sendError(
                            R.string.there_is_no_data
                        )
                    }
                    hideProgress()
                }
            }
        }
    }

    /**
     * Works like purchaseProduct with an immediate launch, except that the product is fetched only
     * when no product is cached yet.
     */
    fun launchPurchaseFlow(
        context: Activity,
        productId: String,
        productType: String = BillingClient.ProductType.INAPP,
        billTypes: String = GoogleBillTypes.CONSUMABLE
    ) {
        this.productId = productId
        this.productType = productType
        this.billTypes = billTypes
        if (!hasInternetAvailable())
            messenger.sendError(
                R.string.connection_error_please_try_again
            )
        else {
            repository.startConnection { isConnected ->
                viewModelScope.launch(exceptionHandler) {
                    viewProgress()
                    if (!isConnected)
                        messenger.sendError(
                            R.string.connection_error_please_try_again
                        )
                    else {
                        // Reuse the already loaded product, otherwise fetch and keep it
                        if (product == null)
                            product = repository.getProduct(productId, productType)
                        // Copied into a local val so the null check can smart-cast it, which a
                        // mutable property does not allow.
                        val productDetails = product
                        if (productDetails != null)
                            repository.launchPurchaseFlow(
                                context,
                                productDetails,
                                productType
                            )
                        else messenger.sendError(
                            R.string.there_is_no_data
                        )
                    }
                    hideProgress()
                }
            }
        }
    }

    /**
     * Only the first purchase in the list is reported and acknowledged. An OK code with a null
     * list falls through to the final else branch and is reported as an error.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Timber.tag("GooglePlayBilling").i("4: Result $billingResult purchases: ${purchases}}");
        purchases?.forEach {
            Timber.tag("GooglePlayBilling").i("4: onPurchasesUpdated: %s", it)

        }

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            messenger.sendSuccess(
                "Result Code: ${billingResult.responseCode} - ${getMessage(billingResult)}"
            )
            // product_id comes from the field set by the last purchase call, not from the purchase
            // itself.
            purchaseResponse.value = GooglePurchaseResult(
                product_id = productId,
                responseCode = billingResult.responseCode,
                debugMessage = billingResult.debugMessage,
                purchase = GooglePurchase.parse(purchases.first())
            )
            // The billTypes field decides whether the repository consumes the purchase or
            // acknowledges it.
            acknowledgePurchase(purchases.first(), billTypes)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            messenger.sendError(
                "Result Code: ${billingResult.responseCode} - ${getMessage(billingResult)}"
            )
            // When no list accompanies ITEM_ALREADY_OWNED, purchases?.first() passes null to
            // GooglePurchase.parse.
            purchaseResponse.value = GooglePurchaseResult(
                product_id = productId,
                responseCode = billingResult.responseCode,
                debugMessage = billingResult.debugMessage,
                purchase = GooglePurchase.parse(purchases?.first())
            )
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handled the same way as the final else branch: an error message, then a null
            // purchaseResponse.
            messenger.sendError(
                "Result Code: ${billingResult.responseCode} - ${getMessage(billingResult)}"
            )
            purchaseResponse.value = null
        } else {
            messenger.sendError(
                "Result Code: ${billingResult.responseCode} - ${getMessage(billingResult)}"
            )
            purchaseResponse.value = null
        }
    }

    /**
     * Prefers the library's debugMessage and maps the response code to fixed text only when that
     * message is blank. For example, USER_CANCELED with an empty message gives "User canceled",
     * and any code not listed gives "Unknown error".
     */
    private fun getMessage(billingResult: BillingResult): String {
        return billingResult.debugMessage.ifBlank {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "Feature not supported"
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "Service disconnected"
                BillingClient.BillingResponseCode.OK -> "OK"
                BillingClient.BillingResponseCode.USER_CANCELED -> "User canceled"
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "Service unavailable"
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "Billing unavailable"
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "Item unavailable"
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "Developer error"
                BillingClient.BillingResponseCode.ERROR -> "Error"
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "Item already owned"
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "Item not owned"
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "Service timeout"
                else -> "Unknown error"
            }
        }
    }

    /**
     * Only purchases that are PURCHASED and not yet acknowledged reach the repository; pending or
     * already acknowledged ones are just logged. The callback sends any text it receives as a
     * success message.
     */
    private fun acknowledgePurchase(purchase: Purchase, billTypes: String) {
        viewModelScope.launch(exceptionHandler) {
            Timber.tag("GooglePlayBilling")
                .i("4: purchaseState: %s - isAcknowledged: %s", purchase.purchaseState, purchase.isAcknowledged)

            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                Timber.tag("GooglePlayBilling")
                    .i("4: purchaseState: %s - isAcknowledged: %s", purchase.purchaseState, purchase.isAcknowledged)
                repository.acknowledgePurchase(purchase.purchaseToken, billTypes) {
                    messenger.sendSuccess(it)
                }
            }
        }
    }

    /**
     * When checkSubscription is true, no progress indicator is shown. The coroutine posts the
     * first PURCHASED subscription whose product list contains productId, and posts null when
     * there is no match, no client, or a non-OK response.
     */
    fun getUserPlan(productId: String, checkSubscription: Boolean = false) {
        viewModelScope.launch(exceptionHandler) {
            if (!checkSubscription)
                viewProgress()
            val purchasesResult = repository.getUserPLan()
            if (!checkSubscription)
                hideProgress()
            Timber.tag("GooglePlayBilling").i("getUserPLan purchasesResult: $purchasesResult")
            val billingResult = purchasesResult?.billingResult
            if (purchasesResult == null || billingResult == null || billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                userPlanResponse.value = null
                return@launch
            }

            purchasesResult.purchasesList.forEach { purchase ->
                Timber.tag("GooglePlayBilling").i("getUserPLan purchase: $purchase")
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    purchase.products.forEach { product ->
                        if (product == productId) {
                            userPlanResponse.value = purchase
                            // return@launch ends the whole coroutine, which skips the final null
                            // assignment below.
                            return@launch
                        }
                    }
                }
            }
            userPlanResponse.value = null
        }
    }

}
