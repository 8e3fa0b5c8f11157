/*
 * Wraps the Play Billing client for a single purchase cycle. It builds a BillingClient wired to a
 * caller-supplied PurchasesUpdatedListener, connects it, looks up one product, opens the purchase
 * sheet and then consumes or acknowledges the bought token. initGooglePlayBilling or
 * isInAppBillingSupported must run first: every other method reaches the client through the
 * nullable billingClient field and does nothing, or returns null, while it is unset. The
 * isConnected flag is shared by startConnection and its connection listener, so once it is true a
 * later startConnection reports success at once without contacting the service. Queries run on the
 * injected ioDispatcher, while acknowledgePurchase switches to Dispatchers.IO.
 */
package com.dravolin.base.payment.google

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.dravolin.base.payment.google.model.GoogleBillTypes
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Same log tag string the view model uses, so both sides of a purchase show up under one Timber
 * tag.
 */
private const val TAG = "GooglePlayBilling"

class GooglePlayBillingRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Null until initGooglePlayBilling or isInAppBillingSupported builds it, and each of those
     * calls replaces whatever client was there before; all other members reach it with ?. and so
     * skip their work while it is null.
     */
    private var billingClient: BillingClient? = null
    private var listener: PurchasesUpdatedListener? = null
    /**
     * Set to true only when setup finishes with OK and to false on disconnect; because it is
     * public and writable, setting it to false makes the next startConnection contact the service
     * again.
     */
    var isConnected = false

    /**
     * The given callback goes to the connection listener, so it is invoked asynchronously by the
     * billing service rather than by this function, and it may be invoked again on later
     * disconnects.
     */
    suspend fun initGooglePlayBilling(listener: PurchasesUpdatedListener, callback:(Boolean) -> Unit) {
        this.listener = listener
        withContext(ioDispatcher) {
            billingClient = BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build()
            // startConnection checks the shared isConnected flag first, so a true value left over
            // from earlier answers true immediately.
            startConnection(callback)
        }
    }

    /**
     * Asks Google Play services for the device status; any result code other than
     * ConnectionResult.SUCCESS yields false.
     */
    fun isGooglePlayServicesAvailable(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
        return resultCode == ConnectionResult.SUCCESS
    }

    /**
     * Replaces billingClient with a newly built client that is never connected here, overwriting
     * one made by initGooglePlayBilling, and asks it whether featureType is supported; only an OK
     * response code returns true.
     */
    suspend fun isInAppBillingSupported(
        listener: PurchasesUpdatedListener,
        featureType: String
    ): Boolean {
        return withContext(ioDispatcher) {
            billingClient = BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build()
            val result = billingClient?.isFeatureSupported(featureType)
            Timber.tag(TAG).i("isInAppBillingSupported: %s", result)
            result?.responseCode == BillingClient.BillingResponseCode.OK
        }
    }

    /**
     * The callback can fire several times: true when setup finishes with OK and false on every
     * later disconnect. A setup result other than OK invokes nothing, so a caller waiting on the
     * callback gets no answer in that case.
     */
    fun startConnection(callback: (Boolean) -> Unit) {
        if (isConnected) {
            callback(true)
            return
        }

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Timber.tag(TAG).i(
                        "1: onBillingSetupFinished: " +
                                "The BillingClient is ready. You can query purchases here."
                    )
                    // Set before the callback runs, so a callback that calls startConnection again
                    // takes the short-circuit path.
                    isConnected = true
                    callback(true)
                }
            }

            override fun onBillingServiceDisconnected() {
                Timber.tag(TAG).i(
                    "2: onBillingServiceDisconnected: Try to restart the connection on the next request to"
                )
                isConnected = false
                callback(false)
            }
        })
    }

    /**
     * Queries details for one product id and type through the suspending queryProductDetails
     * extension. It returns the first entry, or null when the client is unset or the returned list
     * is null or empty.
     */
    suspend fun getProduct(
        productId: String,
        productType: String
    ): ProductDetails? {
        return withContext(ioDispatcher) {
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()
                    )
                )
            Timber.tag(TAG).i("getProduct: %s", queryProductDetailsParams)
            // billingClient?.run makes the whole result null when no client exists, and the let
            // below then yields null too.
            val productDetailsResult = billingClient?.run {
                // This inner val shadows the outer builder of the same name; only the built params
                // are sent to the query.
                val queryProductDetailsParams = queryProductDetailsParams.build()
                queryProductDetails(queryProductDetailsParams)
            }
            return@withContext productDetailsResult?.productDetailsList?.let {
                if (it.isEmpty()) null else it.first()
            }
        }
    }

    /**
     * Opens the Play purchase sheet over the given activity. The returned BillingResult only
     * reports whether the sheet could be launched, and it is null without a client; the purchase
     * outcome arrives later in the PurchasesUpdatedListener.
     */
    fun launchPurchaseFlow(context: Activity, product: ProductDetails, productType: String): BillingResult? {
        Timber.tag(TAG).i("3: launchPurchaseFlow: $product.")
        val productDetailsParamsList: ProductDetailsParams = run {
            // Subscriptions carry an offer token, taken from the first listed offer; first()
            // throws NoSuchElementException when the offer list is empty.
            if (productType == BillingClient.ProductType.SUBS) {
                ProductDetailsParams.newBuilder()
                    .setProductDetails(product)
                    .setOfferToken(
                        product.subscriptionOfferDetails?.first()?.offerToken.toString()
                    ).build()
            } else {
                // In-app products are sent without an offer token.
                ProductDetailsParams.newBuilder()
                    .setProductDetails(product)
                    .build()
            }
        }
        return billingClient?.launchBillingFlow(
            context,
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productDetailsParamsList))
                .build()
        )
    }

    /** Acknowledgement */

    private fun acknowledge(purchaseToken: String, billTypes: String): BillingResult {
        // Consumable tokens go through consumeAsync, which also makes the item purchasable again.
        // Any other bill type string, not only non-consumable, takes the acknowledgePurchase
        // branch.
        if (billTypes == GoogleBillTypes.CONSUMABLE){
            Timber.tag(TAG).i("Acknowledgement CONSUMABLE started")
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
            var acknowledgePurchaseResult = BillingResult()
            // The lambda receives the result and the consumed purchase token string, both of which
            // are logged.
            billingClient?.consumeAsync(consumeParams) { billingResult, s ->
                acknowledgePurchaseResult = billingResult
                Timber.tag(TAG)
                    .i("Acknowledgement CONSUMABLE finished %s - %s", billingResult, s)
            }
            return acknowledgePurchaseResult
        }
        else {
            Timber.tag(TAG)
                .i("Acknowledgement NON-CONSUMABLE started")
            val acknowledgement = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
            var acknowledgePurchaseResult = BillingResult()

            billingClient?.acknowledgePurchase(acknowledgement) { billingResult ->
                acknowledgePurchaseResult = billingResult
                Timber.tag(TAG)
                    .i("Acknowledgement NON-CONSUMABLE finished %s", billingResult)
            }
            return acknowledgePurchaseResult
        }
    }

    /**
     * Lists the user's in-app purchases and runs acknowledge again for the entry whose token
     * matches. A non-OK response, or no matching token, ends without any action.
     */
    private fun queryPurchasesAsync(purchaseToken: String, billTypes: String) {
        val purchaserParamsSubs = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        billingClient?.queryPurchasesAsync(purchaserParamsSubs) { billingResult, purchases ->
            // Process the result.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                return@queryPurchasesAsync
            } else {
                purchases.iterator().forEach {
                    if (purchaseToken == it.purchaseToken) {
                        acknowledge(it.purchaseToken, billTypes)
                    }
                }
            }
        }
    }

    /**
     * Consumes or acknowledges the token once on Dispatchers.IO, choosing the path by billTypes
     * the same way acknowledge does.
     */
    suspend fun acknowledgePurchase(
        purchaseToken: String,
        billTypes: String,
        callback: (String) -> Unit
    ) {
        Timber.tag(TAG).i("Acknowledgement started")
        withContext(Dispatchers.IO) {
            acknowledge(purchaseToken, billTypes)
        }

        val acknowledgePurchaseResponseListener =
            AcknowledgePurchaseResponseListener { acknowledgePurchaseResult ->
                when (acknowledgePurchaseResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        Timber.tag(TAG).i("Acknowledgement was successful")
                        callback("Acknowledgement was successful")
                    }

                    BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                        Timber.tag(TAG)
                            .i("Acknowledgement failed with ITEM_NOT_OWNED")
                        callback("Acknowledgement failed with ITEM_NOT_OWNED")
                        queryPurchasesAsync(purchaseToken, billTypes)
                    }
                    in setOf(
                        BillingClient.BillingResponseCode.ERROR,
                        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                        BillingClient.BillingResponseCode.SERVICE_TIMEOUT
                    ) -> {
                        Timber.tag(TAG).i(
                            "Acknowledgement failed, but can be retried " +
                                    "-- Response Code: %s " +
                                    "-- Debug Message: %s",
                            acknowledgePurchaseResult.responseCode,
                            acknowledgePurchaseResult.debugMessage
                        )
                        callback("Acknowledgement failed, but can be retried")
                        runBlocking {
                            exponentialRetry(
                                maxTries = 3,
                                initialDelay = 2000,
                                retryFactor = 2
                            ) {
                                acknowledge(purchaseToken, billTypes)
                            }
                        }
                    }

                    in setOf(
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                        BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED
                    ) -> {
                        Timber.tag(TAG).i(
                            "Acknowledgement failed and cannot be retried " +
                                    "-- Response Code: %s -- Debug Message: %s",
                            acknowledgePurchaseResult.responseCode,
                            acknowledgePurchaseResult.debugMessage
                        )
                        callback("Failed to acknowledge the purchase!")
                    }
                }
            }
    }


    /**
     * Runs block up to maxTries times. The first maxTries - 1 attempts are guarded: each waits
     * first, and any failure is logged instead of thrown, but the loop keeps going even after an
     * attempt succeeds. One last unguarded call then supplies the returned value or throws its
     * exception.
     */
    private suspend fun <T> exponentialRetry(
        maxTries: Int = Int.MAX_VALUE,
        initialDelay: Long = Long.MAX_VALUE,
        retryFactor: Int = Int.MAX_VALUE,
        block: suspend () -> T
    ): T {
        var currentDelay = initialDelay
        // If maxTries is 1 or less, repeat runs zero times and only the final unguarded call
        // happens, with no delay.
        repeat(maxTries - 1) {
            val result = runCatching {
                delay(currentDelay)
                block()
            }

            result.onSuccess { Timber.tag(TAG).i("Retry succeeded") }
            result.onFailure {
                Timber.tag(TAG).e(
                    "Retry Failed -- Cause: ${it.cause} -- Message: %s",
                    it.message
                )
            }

            // The delay grows geometrically. For example, with initialDelay 2000 and factor 2 the
            // waits are 2000 ms, then 4000 ms, and then the final call runs immediately.
            currentDelay *= retryFactor
        }
        return block()
    }


    /**
     * Fetches the user's subscription (SUBS) purchases through the suspending queryPurchasesAsync
     * extension, returning null when no client exists.
     */
    suspend fun getUserPLan(): PurchasesResult? {
        return withContext(ioDispatcher) {
            val purchaserParamsSubs = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            billingClient?.run {
                // return@run passes the PurchasesResult out of run, making it the value of
                // withContext.
                return@run queryPurchasesAsync(purchaserParamsSubs)
            }
        }
    }
}
