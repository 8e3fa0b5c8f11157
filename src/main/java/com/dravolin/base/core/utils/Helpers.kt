/*
 * Groups stateless helpers used across the app for sending app-internal broadcasts, checking
 * connectivity, restarting, showing confirm dialogs and setting crop options. @file:JvmName lets
 * Java call them as static methods of Helpers. Only isInternetAvailable takes its context from
 * BaseApp instead of an argument, so it depends on that context being set.
 */
@file:JvmName("Helpers")

package com.dravolin.base.core.utils

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast
import com.dravolin.base.BaseApp
import com.dravolin.base.R
import com.yalantis.ucrop.UCrop
import kotlin.system.exitProcess

val GENERAL_BROADCAST = "GENERAL_BROADCAST"

/**
 * setPackage limits delivery to receivers in this app, which listen for GENERAL_BROADCAST and read
 * the "type" and "message" extras; message may be null.
 */
fun sendBroadcast(context: Context, type: String, message: String? = null) {
    Intent(GENERAL_BROADCAST)
        .apply {
            setPackage(context.applicationContext.packageName)
            putExtra("type", type)
            putExtra("message", message)
            context.sendBroadcast(this)
        }
}

/**
 * Returns true when the active network has Wi-Fi, cellular or VPN transport, checked in that
 * order. No context, no active network, or another transport such as Ethernet leaves result at 0,
 * which returns false and shows a toast.
 */
fun isInternetAvailable(): Boolean {
    var result = 0 // Connection type. 0: none; 1: mobile data; 2: wifi; 3: vpn
    val cm = BaseApp.getContext()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    cm?.run {
        cm.getNetworkCapabilities(cm.activeNetwork)?.run {
            result = when {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 1
                hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> 3
                else -> 0
            }
        }
    }

    if (result == 0) BaseApp.getContext()?.run {
        Toast.makeText(
            this, R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT
        ).show()
    }
    return result != 0
}

/**
 * Starts the launcher activity in a fresh task and clears the existing back stack. Without a
 * launch intent nothing happens, and any exception ends the process.
 */
fun startAppAgain(context: Context) {
    try {
        val packageManager: PackageManager? = context.getPackageManager()
        val intent: Intent? = packageManager?.getLaunchIntentForPackage(context.getPackageName())
        if (intent != null) {
            val componentName: ComponentName? = intent.component
            val mainIntent = Intent.makeRestartActivityTask(componentName)
            context.startActivity(mainIntent)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        exitProcess(0)
    }
}

/**
 * Shows a cancelable dialog whose positive button always appears, while the negative button is
 * added only when canceled is given. Both callbacks receive true, so the button pressed is known
 * only from which callback runs. Any exception while building or showing the dialog is printed and
 * ignored.
 */
fun alert(
    context: Context, title: String? = null,
    message:String? = null,
    approved: ((Boolean) -> Unit)? = null,
    canceled: ((Boolean) -> Unit)? = null,
    approved_title: Int=android.R.string.ok,
    canceled_title:Int=android.R.string.cancel,
) {
    try {

        val dialog = AlertDialog.Builder(context)
            .setCancelable(true)

        title?.let {
            dialog.setTitle(it)
        }

        message?.let {
            dialog.setMessage(it)
        }
        dialog.setPositiveButton(approved_title) { dialog, which ->
            dialog?.dismiss()
            approved?.invoke(true)
        }

        canceled?.let {
            dialog.setNegativeButton(canceled_title) { dialog, which ->
                dialog.dismiss()
                canceled.invoke(true)
            }
        }
        dialog.show()
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

/**
 * Crop output is PNG, free-style cropping is on, and the toolbar, status bar and crop frame share
 * colorPrimaryDark2.
 */
fun getUCropOptions(context: Context): UCrop.Options {
    val options = UCrop.Options()
    options.setCompressionFormat(Bitmap.CompressFormat.PNG)
    options.setCompressionQuality(90)
    options.setActiveWidgetColor(context.resources.getColor(R.color.colorAccent))
    options.setToolbarColor(context.resources.getColor(R.color.colorPrimaryDark2))
    options.setStatusBarColor(context.resources.getColor(R.color.colorPrimaryDark2))
    options.setCropFrameColor(context.resources.getColor(R.color.colorPrimaryDark2))
    options.setToolbarTitle(context.getString(R.string.edit))
    options.setToolbarWidgetColor(context.resources.getColor(R.color.white))
    options.setFreeStyleCropEnabled(true)
    return options
}
