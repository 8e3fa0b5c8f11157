/*
 * Builds an adaptive banner as wide as the screen and either adds it to a given LinearLayout or
 * hands it to a callback. Each secondary constructor starts a load at once, while the primary
 * constructor alone does nothing. Every load is gated by AdPreference.canViewAd, and the unit id
 * comes from AdPreference.getAdUnits.
 */
package com.dravolin.admob.ui.banner

import android.app.Activity
import android.util.DisplayMetrics
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.dravolin.admob.data.AdPreference

class AdMobBanner(private val activity: Activity) {

    constructor(activity: Activity, container: LinearLayout) : this(activity) {
        loadAd(container)
    }

    constructor(activity: Activity, callback: (AdView, AdRequest) -> Unit) : this(activity) {
        loadAd(callback = callback)
    }

    private fun loadAd(container: LinearLayout? = null, callback: ((AdView, AdRequest) -> Unit)? = null) {
        if (AdPreference.getInstance(activity).canViewAd()) {
            val adView = createAdView()
            val adRequest = AdRequest.Builder().build()

            // With a container, the let block yields Unit, which is non-null, so the callback is
            // skipped. Without a container, the callback gets the unloaded view and request and
            // must load them itself. If canViewAd is false, neither happens.
            container?.let {
                it.addView(adView)
                adView.loadAd(adRequest)
            } ?: callback?.invoke(adView, adRequest)
        }
    }

    private fun createAdView(): AdView {
        return AdView(activity).apply {
            adUnitId = AdPreference.getInstance(activity).getAdUnits().banner
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0f
            )
            // Calling the adaptive banner ad size
            setAdSize(getAdSize())
        }
    }

    // Use the full screen width, in dp, as the ad width.
    private fun getAdSize(): AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidthPixels = outMetrics.widthPixels

        // Pixels divided by density gives dp, truncated: 1080 px at density 2.625 gives 411.43, so
        // 411.
        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }
}
