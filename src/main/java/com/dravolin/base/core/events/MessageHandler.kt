package com.dravolin.base.core.events

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.dravolin.base.ui.showSnackbar
import timber.log.Timber

/**
 * Shows a message from the Messenger the way its type asks, while the owner is at least started.
 */
fun handleMessages(activity: Activity, owner: LifecycleOwner, message: Message) {
    if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
    val text = message.text.asString(activity)
    when (message.type) {
        MessageType.ALERT -> AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        MessageType.SNACKBAR -> showSnackbar(activity.findViewById<View>(android.R.id.content)!!, text, message.isPositive)
        MessageType.TOAST -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
        MessageType.LOG -> Timber.tag("Messenger").i(text)
    }
}
