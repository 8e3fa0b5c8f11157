/*
 * Base fragment that only holds an injected BasePreferences for subclasses.
 */
package com.dravolin.base.ui.core

import androidx.fragment.app.Fragment
import com.dravolin.base.data.preference.BasePreferences
import javax.inject.Inject

open class CoreFragment : Fragment() {

    @Inject
    lateinit var sp: BasePreferences

}
