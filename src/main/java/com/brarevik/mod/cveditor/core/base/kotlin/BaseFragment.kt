package com.brarevik.mod.cveditor.core.base.kotlin

import com.dravolin.base.ui.core.CoreFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Base of the Kotlin fragments: CoreFragment's injected preferences plus the app's container.
 */
@AndroidEntryPoint(CoreFragment::class)
open class BaseFragment : Hilt_BaseFragment() {

    @Inject
    lateinit var container: AppContainer
}
