@file:JvmName("LoaderKt")

package com.dravolin.base.core.events

import androidx.appcompat.app.AppCompatActivity

/**
 * Java callers reach this through the LoaderKt class named by JvmName.
 */
fun handleLoading(activity: AppCompatActivity, message: com.dravolin.base.core.events.Message) {
}
