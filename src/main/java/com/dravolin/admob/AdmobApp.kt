/*
 * Application base that, when AdPreference allows ads, initializes Mobile Ads, records the started
 * activity and observes the process lifecycle. startOpenAppAd counts calls and shows an app open
 * ad only when the count reaches showAdAt, then picks a new target. onStart primes the counter so
 * a return to the foreground attempts an ad.
 */
package com.dravolin.admob

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.MobileAds
import com.dravolin.admob.data.AdPreference
import com.dravolin.admob.ui.open.AdMobAppOpen

open class AdmobApp : Application(), Application.ActivityLifecycleCallbacks,
    DefaultLifecycleObserver {

    private var appOpenAd: AdMobAppOpen? = null
    private var currentActivity: Activity? = null
    private var clickCount = 0
    private var showAdAt = 3
    override fun onCreate() {
        super<Application>.onCreate()
        // When ads are disabled nothing is registered, so appOpenAd and currentActivity stay null
        // and onStart is never delivered.
        if(AdPreference.getInstance(this).canViewAd()) {
            registerActivityLifecycleCallbacks(this)
            MobileAds.initialize(this) {
                Log.i("TAG", "onCreate MobileAds.initialize: $it")
            }

            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
            appOpenAd = AdMobAppOpen()
        }
    }

    private fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener:  (Boolean)-> Unit) {
        // Without an AdMobAppOpen instance the listener is told false at once.
        appOpenAd?.showAdIfAvailable(activity,onShowAdCompleteListener)?:run {onShowAdCompleteListener.invoke(false)}
    }

    fun startOpenAppAd(activity: Activity, onShowAdCompleteListener:  (Boolean)-> Unit) {
        val enabled = AdPreference.getInstance(activity).canViewAd()
        if(!enabled)
        {
            return
        }

        clickCount++
        if(clickCount==showAdAt)
        {
            clickCount=0
            // The range is inclusive; a roll of 4 means the ad comes on the fourth call after this
            // reset.
            showAdAt=(3..5).random()
            showAdIfAvailable(activity,onShowAdCompleteListener)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
        // show the app open ad
        currentActivity?.let { activity ->
            clickCount=showAdAt-1
            startOpenAppAd(activity){
            }
        }

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // Activities started while the ad is showing are not recorded.
        if (appOpenAd?.isShowingAd == false) currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
