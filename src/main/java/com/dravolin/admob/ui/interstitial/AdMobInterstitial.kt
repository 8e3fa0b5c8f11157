package com.dravolin.admob.ui.interstitial

import android.app.Activity
import com.dravolin.admob.data.AdPreference
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * An interstitial shown now and then before an action. The action always runs: at once when no ad
 * is shown, or when the shown ad is closed.
 */
class AdMobInterstitial(private val activity: Activity) {

    private val preference = AdPreference.getInstance(activity)
    private var interstitialAd: InterstitialAd? = null
    private var clickCount = 0
    private var showAdAt = (3..5).random()

    init {
        load()
    }

    private fun load() {
        if (!preference.canViewAd()) return
        InterstitialAd.load(activity, preference.getAdUnits().interstitial, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitialAd = null
                }
            })
    }

    fun showAdRandomly(onDone: () -> Unit) {
        val ad = interstitialAd
        clickCount++
        if (ad == null || !preference.canViewAd() || clickCount < showAdAt) {
            onDone()
            return
        }
        clickCount = 0
        showAdAt = (3..5).random()
        interstitialAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                load()
                onDone()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                load()
                onDone()
            }
        }
        ad.show(activity)
    }
}
