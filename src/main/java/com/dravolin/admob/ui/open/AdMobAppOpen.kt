package com.dravolin.admob.ui.open

import android.app.Activity
import com.dravolin.admob.data.AdPreference
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * The app-open ad: loaded on the first request and shown on a later one. The listener is told
 * whether an ad was shown.
 */
class AdMobAppOpen {

    private var appOpenAd: AppOpenAd? = null
    private var isLoading = false
    var isShowingAd = false
        private set

    private fun load(activity: Activity) {
        if (isLoading || appOpenAd != null) return
        isLoading = true
        AppOpenAd.load(activity, AdPreference.getInstance(activity).getAdUnits().open, AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    isLoading = false
                    appOpenAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    isLoading = false
                }
            })
    }

    fun showAdIfAvailable(activity: Activity, onShowAdComplete: (Boolean) -> Unit) {
        if (isShowingAd) return
        val ad = appOpenAd
        if (ad == null) {
            onShowAdComplete(false)
            load(activity)
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                isShowingAd = false
                onShowAdComplete(true)
                load(activity)
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                appOpenAd = null
                isShowingAd = false
                onShowAdComplete(false)
                load(activity)
            }
        }
        isShowingAd = true
        ad.show(activity)
    }
}
