/*
 * Keeps ad settings in one private shared-preferences file, reached through a single lazily
 * created instance. Writers store flags and units with the save methods, and readers such as the
 * banner code check canViewAd and getAdUnits before showing an ad. Test mode is on until
 * saveIsTestAd(false) is stored, so saved units are read only after that.
 */
package com.dravolin.admob.data

import android.content.Context
import com.google.gson.Gson

class AdPreference(context: Context) {
    private val ref = context.getSharedPreferences("SettingsRef", Context.MODE_PRIVATE)

    fun saveCanViewAd(canViewAd: Boolean) {
        val editor = ref.edit()
        editor.putBoolean("CanViewAd", canViewAd)
        editor.apply()
    }

    fun canViewAd(): Boolean {
        // True only when the saved flag is true and no ad-blocking subscription is saved; both
        // default to false, so ads stay off until saveCanViewAd(true).
        return ref.getBoolean("CanViewAd", false)&&!isSubscribeToAdBlocking()
    }

    fun saveIsTestAd(isTestAd: Boolean) {
        val editor = ref.edit()
        editor.putBoolean("IsTestAd", isTestAd)
        editor.apply()
    }

    fun isTestAd(): Boolean {
        return ref.getBoolean("IsTestAd", true)
    }

    fun saveAdUnits(adUnits: AdUnits?) {
        val editor = ref.edit()
        editor.putString("AdUnits", if (adUnits != null) Gson().toJson(adUnits) else null)
        editor.apply()
    }

    fun getAdUnits(): AdUnits {
        return if (isTestAd()) {
            AdUnitsKeys(true)
        } else {
            val units = ref.getString("AdUnits", "").toString()
            // With nothing stored, the empty default selects AdUnitsKeys(false); otherwise the
            // JSON written by saveAdUnits is parsed back.
            if (units == "") AdUnitsKeys(false) else Gson().fromJson(units, AdUnits::class.java)
        }
    }

    fun isSubscribeToAdBlocking(adBlocked: Boolean) {
        val editor = ref.edit()
        editor.putBoolean("AdBlockingSubscription", adBlocked)
        editor.apply()
    }

    fun isSubscribeToAdBlocking(): Boolean {
        return ref.getBoolean("AdBlockingSubscription", false)
    }

    companion object {
        @Volatile
        private var INSTANCE: AdPreference? = null

        fun getInstance(context: Context): AdPreference {
            // The volatile read skips the lock once set, and the second check inside stops two
            // threads from each creating an instance; only the first caller's context opens the
            // file.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AdPreference(context).also { INSTANCE = it }
            }
        }
    }


    fun saveAdPointBalance(lang: Int):Boolean {
        val editor = ref.edit()
        editor.putInt("AdPointBalance", lang)
        // Unlike the other setters, which use apply, commit writes at once and reports success.
        return editor.commit()
    }

    fun getAdPointBalance():Int {
        return ref.getInt("AdPointBalance", 0)
    }

}
