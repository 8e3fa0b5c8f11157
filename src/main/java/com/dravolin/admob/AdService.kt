/*
 * Wraps an AdMob AdLoader for native ads, built from the native ad unit stored in AdPreference,
 * and hands each delivered NativeAd to the adInterface callback. The loader comes either from the
 * constructor or from initNativeAds, which overwrites the field.
 */
package com.dravolin.admob

import android.app.Activity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.dravolin.admob.data.AdPreference

class AdService(private val activity: Activity,private val adInterface: (NativeAd) -> Unit, adLoader: AdLoader?) {
    protected var adLoader: AdLoader? = null

    init {
        this.adLoader = adLoader
    }

    fun loadNativeAd()
    {
    }

    private val sp = AdPreference(activity)

    /**
     * Overwrites any loader given to the constructor; the forNativeAd callback reads this same
     * field through adLoader!!.
     */
    private fun initNativeAds() {
        adLoader = AdLoader.Builder(activity, sp.getAdUnits().native)
            .forNativeAd { nativeAd ->
                // Deliver the ad only once the loader has finished loading
                if (!adLoader!!.isLoading) {
                    adInterface.invoke(nativeAd)
                }
            }
            .withAdListener(object : AdListener() {
                // Load failures are ignored, so adInterface is simply not called for them.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    // Methods in the NativeAdOptions.Builder class can be
                    // used here to specify individual options settings.
                    .build())
            .build()
    }
}
