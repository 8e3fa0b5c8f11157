@file:JvmName("AdUnitsKt")

package com.dravolin.admob.data

/**
 * true gives the units getAdUnits returns while isTestAd() holds. false gives the units used when
 * none were saved.
 */
fun AdUnitsKeys(isStage: Boolean): AdUnits {
    return if (isStage) {
        AdUnits(
            project = "ca-app-pub-3940256099942544~3347511713",
            banner = "ca-app-pub-3940256099942544/6300978111",
            open = "ca-app-pub-3940256099942544/3419835294",
            native = "ca-app-pub-3940256099942544/2247696110",
            interstitial = "ca-app-pub-3940256099942544/1033173712",
            rewarded = "ca-app-pub-3940256099942544/5224354917"
        )
    } else
        AdUnits(
            project = "ca-app-pub-XXXXXXXXXXXXXXXX~APP_ID",
            banner = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID",
            open = "ca-app-pub-XXXXXXXXXXXXXXXX/OPEN_AD_UNIT_ID",
            native = "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID",
            interstitial = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID",
            rewarded = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID"
        )
}
