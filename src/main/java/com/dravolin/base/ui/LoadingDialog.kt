/*
 * Wraps a title-less dialog that shows the loading layout over a transparent window. isVisible
 * shows or dismisses it only when the state actually changes. Because it reads back isShowing, a
 * user cancel by back press or outside tap is reflected.
 */
package com.dravolin.base.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.dravolin.base.R

class LoadingDialog(context: Context): Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_loading)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun dismissDialog() {
        if (isShowing) dismiss()
    }

    private fun showDialog() {
        if (!isShowing) show()
    }

    var isVisible:Boolean
        get() = isShowing
        set(value) {
            if (value) showDialog() else dismissDialog()
        }
}
