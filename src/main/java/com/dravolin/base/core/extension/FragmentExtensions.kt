package com.dravolin.base.core.extension

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * The fragment manager of the activity behind context, for showing this fragment as a dialog; null
 * when context is no FragmentActivity.
 */
fun Fragment.fragmentManager(context: Context): FragmentManager? {
    var c: Context? = context
    while (c is ContextWrapper) {
        if (c is FragmentActivity) return c.supportFragmentManager
        c = c.baseContext
    }
    return null
}
