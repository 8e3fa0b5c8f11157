package com.dravolin.admob.ui.rewarded

import android.app.Activity
import android.widget.Toast
import com.dravolin.admob.data.AdPreference
import com.dravolin.base.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * A rewarded ad loaded when created. show() hands the earned amount to the callback; with no ad
 * loaded yet it says so and loads again, and nothing is earned.
 */
class AdMobRewardAd(private val activity: Activity) {

    private val preference = AdPreference.getInstance(activity)
    private var rewardedAd: RewardedAd? = null
    private var loading = false

    init {
        load()
    }

    private fun load() {
        if (loading || !preference.canViewAd()) return
        loading = true
        RewardedAd.load(activity, preference.getAdUnits().rewarded, AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    loading = false
                    rewardedAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    loading = false
                    rewardedAd = null
                }
            })
    }

    fun show(onReward: (Int) -> Unit) {
        val ad = rewardedAd
        if (ad == null) {
            Toast.makeText(activity, R.string.please_try_again, Toast.LENGTH_SHORT).show()
            load()
            return
        }
        rewardedAd = null
        ad.show(activity) { reward -> onReward(reward.amount) }
        load()
    }
}
