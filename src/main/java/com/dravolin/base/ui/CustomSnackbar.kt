/*
 * Shows transient messages in two forms. One is a long snackbar restyled with full width, a top
 * margin, bold centred text, and a green or red background chosen by isSuccess. The other is a
 * long toast placed near the top centre.
 */
package com.dravolin.base.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.dravolin.base.R
import com.dravolin.base.core.extension.setBackgroundColors

@SuppressLint("RestrictedApi")
fun showSnackbar(view: View, text: String, isSuccess: Boolean) {
    val snack: Snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG)
    val params = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // Margins are in raw pixels, so the 50 px top offset is not scaled by screen density.
    params.setMargins(0, 50, 0, 0)
    val snackView = snack.view
    snackView.layoutParams = params
    val tv =
        snackView.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
    // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
    // scaling it twice.
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(R.dimen.snackbar_textsize))
    tv.setTypeface(
        tv.typeface,
        Typeface.BOLD
    )
    tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
    if (isSuccess) {
        snackView.setBackgroundColors(R.color.greenPrimaryDark)
    } else {
        snackView.setBackgroundColors(R.color.red)
    }
    snack.show()
}


fun showCenterToast(context: Context, text: String?) {
    val toast = Toast.makeText(context, text, Toast.LENGTH_LONG)
    // The y offset places the toast 200 px below the top edge.
    toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 200)
    toast.show()
}
