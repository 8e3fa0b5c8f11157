/*
 * Timber tree that sends INFO logs to Crashlytics as breadcrumbs and ERROR logs as non-fatal
 * reports, and drops every other priority.
 */
package com.brarevik.mod.cveditor.core.logging

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // A null tag becomes empty, so the logged text then starts with a space.
        val tag1 = tag?:""
        when (priority) {
            Log.INFO -> {
                crashlytics.log("$tag1 $message")
            }

            Log.ERROR -> {
                if (t != null) {
                    if (tag != null || message.isNotEmpty()) {
                        crashlytics.log("$tag1 $message")
                    }
                    crashlytics.recordException(t)
                } else {
                    // With no throwable, the message is wrapped in an exception so it still shows
                    // up as a recorded report.
                    crashlytics.recordException(RuntimeException("$tag1 $message"))
                }
            }
        }
    }
}
