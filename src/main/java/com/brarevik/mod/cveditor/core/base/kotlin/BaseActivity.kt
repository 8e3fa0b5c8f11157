package com.brarevik.mod.cveditor.core.base.kotlin

import android.widget.TextView
import androidx.annotation.ColorRes
import com.dravolin.base.ui.core.CoreActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Base of the Kotlin screens: CoreActivity's injected services plus the app's container.
 */
@AndroidEntryPoint(CoreActivity::class)
open class BaseActivity : Hilt_BaseActivity() {

    @Inject
    lateinit var container: AppContainer

    fun textColor(textView: TextView, @ColorRes id: Int) {
        textView.setTextColor(textView.context.getColor(id))
    }
}
