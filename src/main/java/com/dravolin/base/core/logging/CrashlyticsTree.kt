/*
 * Timber tree that forwards logs to Crashlytics. Error logs become recorded exceptions, info logs
 * become plain log lines, and all other priorities are dropped.
 */
package com.dravolin.base.core.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val fullTag = tag ?: ""
        // With a null tag, this still starts with a space, e.g. " failed".
        val fullMessage = fullTag + " " + message
        when (priority) {
            Log.ERROR -> {
                // With a throwable, any tag or message is logged before the throwable is recorded.
                // Without one, the message is wrapped in a RuntimeException so it is still
                // recorded.
                t?.let {
                    if (tag != null || message.isNotEmpty()) {
                        crashlytics.log(fullMessage)
                    }
                    crashlytics.recordException(t)
                } ?: crashlytics.recordException(RuntimeException(fullMessage))
            }
            Log.INFO -> crashlytics.log(fullMessage)
        }
    }
}
