/*
 * Base bottom sheet that applies a custom theme in onCreate and holds injected BasePreferences.
 */
package com.dravolin.base.ui.core

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravolin.base.R
import com.dravolin.base.data.preference.BasePreferences
import javax.inject.Inject

open class CoreBottomDialog : BottomSheetDialogFragment() {

    @Inject
    lateinit var sp: BasePreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog gets created.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }
}
