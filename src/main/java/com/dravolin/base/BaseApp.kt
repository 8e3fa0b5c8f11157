/*
 * Base application class that stores the running instance in a companion field once created and
 * installs MultiDex when the base context attaches.
 */
package com.dravolin.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.dravolin.admob.AdmobApp

open class BaseApp : AdmobApp() {
    override fun onCreate() {
        super.onCreate()
        application = this
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        MultiDex.install(this)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var application: Application? = null

        /**
         * Returns null until onCreate has run, because application is only set there.
         */
        fun getContext() = application?.applicationContext
    }
}
