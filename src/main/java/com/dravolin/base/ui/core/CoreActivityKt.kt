@file:JvmName("CoreActivityKt")

package com.dravolin.base.ui.core

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

/**
 * Without a callback, back finishes the activity. The callback is tied to this activity and is
 * removed when it is destroyed.
 */
fun AppCompatActivity.onBackButtonPressed(callback: (() -> Unit)? = null) {
    this.onBackPressedDispatcher.addCallback(
        this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (callback != null) {
                    callback.invoke()
                } else {
                    this@onBackButtonPressed.finish()
                }
            }
        }
    )
}
