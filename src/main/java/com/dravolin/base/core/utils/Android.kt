package com.dravolin.base.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Device ids sent to the server with each request.
 */
class Android {

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The advertising id needs Play services' ads identifier, which the app does not ship: the
     * Android id stands in for it.
     */
    fun getAdvertisingId(context: Context): String = getAndroidId(context)
}
