/*
 * Shows a bottom dialog that offers one product for purchase through the billing view model and
 * reports the outcome to the caller's callback. The companion's view sets the product fields and
 * callback on a new instance before showing it. onViewCreated checks Play services, fills the
 * views and starts the billing connection. Purchase outcomes then arrive through purchaseResponse,
 * and setPaymentResult forwards each decided one and dismisses.
 */
package com.dravolin.base.payment.google

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.dravolin.base.R
import com.dravolin.base.core.extension.fragmentManager
import com.dravolin.base.databinding.DialogGoogleBillingBinding
import com.dravolin.base.payment.google.model.GooglePurchaseResult
import com.dravolin.base.ui.core.CoreBottomDialog
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

private const val TAG = "GooglePlayBilling"

@AndroidEntryPoint(CoreBottomDialog::class)
class GoogleBillingDialog : Hilt_GoogleBillingDialog() {

    companion object {
        /**
         * The fields are plain properties set before show, so onViewCreated can read them. When
         * fragmentManager returns null, the dialog is never shown and callback never runs.
         */
        fun view(
            context: Context,
            productId: String?,
            title: String?,
            price: String?,
            callback: (isPaid: Boolean, purchaseResult: GooglePurchaseResult?) -> Unit
        ) {
            GoogleBillingDialog().apply {
                this.productId = productId
                this.productTitle = title
                this.productPrice = price
                this.callback = callback

                fragmentManager(context)?.let { show(it, null) }
            }
        }
    }

    private var productId: String? = null
    private var productTitle: String? = null
    private var productPrice: String? = null
    lateinit var callback: (isPaid: Boolean, purchaseResult: GooglePurchaseResult?) -> Unit
    private var _binding: DialogGoogleBillingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * span and the !! throws.
     */
    private val binding: DialogGoogleBillingBinding
        get() = _binding!!

    private val billingViewModel: GooglePlayBillingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DialogGoogleBillingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When services are missing, the dialog dismisses without invoking callback. The return
        // skips binding setup and billing init.
        if (!billingViewModel.isGooglePlayServicesAvailable()) {
            Timber.tag(TAG).i("onViewCreated: google api unavailable")
            billingViewModel.messenger.sendError("Google play service unavailable")
            dismiss()
            return
        } else {
            Timber.tag(TAG).i("onViewCreated: google api available")
        }

        configureBinding()
        initGoogleBilling()
    }

    private fun configureBinding() {
        binding.txtName.text = productTitle

        binding.btnBuyNow.text = getString(R.string.buy_now_for_s, productPrice)
        // Stays disabled until the connection callback in initGoogleBilling passes true.
        binding.btnBuyNow.isEnabled = false

        binding.btnBuyNow.setOnClickListener { view ->
            if (productId != null) {
                // Relies on the view model's defaults of an in-app product and a consumable bill
                // type.
                billingViewModel.purchaseProduct(requireActivity(), productId!!)
            } else {
                setPaymentResult(false)
                billingViewModel.messenger.sendError(R.string.sending_error)
            }
        }

        binding.btnCancel.setOnClickListener { view ->
            setPaymentResult(false)
            billingViewModel.messenger.sendError("User canceled")
        }
    }

    private fun initGoogleBilling() {
        billingViewModel.initGooglePlayBilling {
            // Follows the connection state: true when setup succeeds, and false again on a later
            // disconnect.
            binding.btnBuyNow.isEnabled = it
        }

        billingViewModel.purchaseResponse.observe(viewLifecycleOwner) { purchaseResult ->
            Timber.tag(TAG).i("5: purchase result: %s", purchaseResult)
            // A null value means cancellation or another failure, and reports unpaid. A non-null
            // result without a purchase, or with a purchase that is not PURCHASED, such as a
            // pending one, reports nothing and leaves the dialog open.
            purchaseResult?.let {
                // An already owned product counts as paid
                if (it.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    setPaymentResult(true, it)
                } else it.purchase?.let { purchase ->
                    Timber.tag(TAG).i("6: purchase: %s", purchase)

                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        setPaymentResult(true, it)
                    }
                }
            } ?: run {
                setPaymentResult(false)
            }
        }
    }

    /**
     * Every unpaid path passes no purchase result.
     */
    private fun setPaymentResult(
        isPaid: Boolean,
        purchaseResult: GooglePurchaseResult? = null
    ) {
        callback(isPaid, purchaseResult)
        dismiss()
    }
}
