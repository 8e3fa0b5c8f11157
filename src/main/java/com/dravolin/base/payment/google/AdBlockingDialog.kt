/*
 * Shows a bottom dialog that either quietly checks an ad-blocking subscription or offers to buy it
 * through a billing view model, stores the outcome and reports it to a caller's callback. The
 * companion's view sets the mode flag and callback before showing, and onViewCreated picks the
 * check path or the purchase path from that flag. Each path registers LiveData observers first and
 * then starts billing, whose completion lambda asks for the user plan. Results pass through
 * saveResult and setPaymentResult, which may restart the app, then invoke the callback and
 * dismiss.
 */
package com.dravolin.base.payment.google

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.dravolin.base.R
import com.dravolin.base.core.extension.fragmentManager
import com.dravolin.base.core.utils.startAppAgain
import com.dravolin.base.core.utils.Utility
import com.dravolin.base.databinding.DialogAdBlockingBinding
import com.dravolin.base.payment.google.model.GoogleBillTypes
import com.dravolin.base.payment.google.model.GooglePurchaseResult
import com.dravolin.base.ui.core.CoreBottomDialog
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

private const val TAG = "GooglePlayBilling"

@AndroidEntryPoint(CoreBottomDialog::class)
class AdBlockingDialog : Hilt_AdBlockingDialog() {

    private var _binding: DialogAdBlockingBinding? = null
    private val billingViewModel: GooglePlayBillingViewModel by viewModels()
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!
    /**
     * Plain fields set only by view, so an instance built any other way keeps false and a null
     * callback.
     */
    private var checkSubscription = false
    private var callback: ((Boolean, GooglePurchaseResult?) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAdBlockingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root stays hidden until a path decides what to show; the check path never makes it
        // visible, so that mode shows no dialog content.
        binding.root.visibility = View.GONE
        if (billingViewModel.isGooglePlayServicesAvailable()) {
            Timber.tag("GooglePlayBilling").i("onViewCreated: google api available")
            if (checkSubscription) checkSubscription()
            else newSubscription()
        } else {
            Timber.tag("GooglePlayBilling").i("onViewCreated: google api unavailable")
            billingViewModel.messenger.sendError("Google play service unavailable")
            dismiss()
        }
    }

    private fun checkSubscription() {
        // Registered before billing starts so the plan response is caught; a non-null purchase
        // counts as subscribed.
        billingViewModel.userPlanResponse.observe(viewLifecycleOwner) { purchase ->
            setPaymentResult(saveResult(purchase != null))
        }
        billingViewModel.initGooglePlayBilling {
            billingViewModel.getUserPlan("ad_blocking", true)
        }
    }

    private fun newSubscription() {
        with(binding) {
            // Kept disabled until product details arrive and re-enable it in initGoogleBilling.
            btnBlockAds.isEnabled = false
            btnBlockAds.setOnClickListener {
                billingViewModel.launchPurchaseFlow(
                    requireActivity(),
                    "ad_blocking",
                    "subs",
                    GoogleBillTypes.NON_CONSUMABLE
                )
            }
            btnCancel.setOnClickListener {
                dismiss()
            }
            // A non-null plan switches to the already-blocked view; a null plan starts
            // purchaseProduct at once, without waiting for a button click.
            billingViewModel.userPlanResponse.observe(viewLifecycleOwner) { purchase ->
                sp.adPreference.isSubscribeToAdBlocking(purchase != null)
                if (purchase != null) {
                    icon.setImageResource(R.drawable.ic_block_ad_green)
                    txtTitle.setText(R.string.ads_already_blocked)
                    txtDetails.visibility = View.GONE
                    btnBlockAds.visibility = View.GONE
                    btnCancel.setText(R.string.manage_your_subscriptions)
                    // Replaces the earlier dismiss listener, so in this state the button opens the
                    // subscription page instead of closing the dialog.
                    btnCancel.setOnClickListener {
                        Utility.viewWeb(
                            requireContext(),
                            "https://play.google.com/store/account/subscriptions?sku=ad_blocking&package=com.example.cveditor"
                        )
                    }
                    root.visibility = View.VISIBLE
                } else {
                    icon.setImageResource(R.drawable.ic_block_ad_red)
                    billingViewModel.purchaseProduct(
                        requireActivity(),
                        "ad_blocking",
                        "subs",
                        GoogleBillTypes.NON_CONSUMABLE,
                        false
                    )
                }
            }
            initGoogleBilling()
        }
    }

    private fun initGoogleBilling() {
        billingViewModel.initGooglePlayBilling {
            billingViewModel.getUserPlan("ad_blocking")
        }
        billingViewModel.productResponse.observe(viewLifecycleOwner) { details ->
            Timber.tag("GooglePlayBilling").i("5: product result: %s", details)
            // Null details dismiss the dialog without invoking the callback.
            details?.run {
                // Price of the last offer, falling back to the default price
                var price = "$1.99"
                // Each offer overwrites price, so with offers priced A then B the text shows B; an
                // offer whose pricing chain is null resets price to the fallback even if an
                // earlier offer had one.
                subscriptionOfferDetails?.forEach {
                    price = it?.pricingPhases?.pricingPhaseList?.first()?.formattedPrice ?: "$1.99"
                }
                binding.run {
                    icon.setImageResource(R.drawable.ic_block_ad_red)
                    txtTitle.text = getString(R.string.add_free_title, price)
                    txtDetails.text = getString(R.string.add_free_desc, price)
                    btnBlockAds.visibility = View.VISIBLE
                    btnBlockAds.isEnabled = true
                    root.visibility = View.VISIBLE
                }
            } ?: dismiss()
        }
        billingViewModel.purchaseResponse.observe(viewLifecycleOwner) { result ->
            Timber.tag("GooglePlayBilling").i("5: purchase result: %s", result)
            result?.let {
                // An already-owned item is treated as a successful purchase.
                if (it.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
                    sp.adPreference.isSubscribeToAdBlocking(true)
                    setPaymentResult(saveResult(true), result)
                } else {
                    it.purchase?.run {
                        Timber.tag("GooglePlayBilling").i("6: purchase: %s", this)
                        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                            sp.adPreference.isSubscribeToAdBlocking(true)
                            setPaymentResult(saveResult(true), result)
                            // Returning here keeps the code from falling through to the failure
                            // result below.
                            return@observe
                        }
                    }
                    // Reached when the purchase is missing or its state is not PURCHASED, for
                    // example pending.
                    setPaymentResult(saveResult(false), result)
                }
            } ?: setPaymentResult(saveResult(false))
        }
    }

    private fun saveResult(isAdBlocked: Boolean): Boolean {
        // Compares the stored flag with the new value before overwriting it: stored false and new
        // true returns true, while stored true and new true returns false.
        val restartAppAgain = sp.adPreference.isSubscribeToAdBlocking() != isAdBlocked
        sp.adPreference.isSubscribeToAdBlocking(isAdBlocked)
        return restartAppAgain
    }

    private fun setPaymentResult(restartApp: Boolean, result: GooglePurchaseResult? = null) {
        if (restartApp) {
            // The restart runs before the callback, and the callback gets the same flag, so
            // callers can tell whether a restart was triggered.
            startAppAgain(requireActivity())
        }
        callback?.invoke(restartApp, result)
        dismiss()
    }

    companion object {
        fun view(
            context: Context,
            checkSubscription: Boolean = false,
            callback: (Boolean, GooglePurchaseResult?) -> Unit,
        ) {
            val f = AdBlockingDialog()
            f.checkSubscription = checkSubscription
            f.callback = callback
            // If no fragment manager is found, the dialog is never shown and the callback never
            // fires.
            f.fragmentManager(context)?.run {
                f.show(this, null)
            }
        }
    }
}
