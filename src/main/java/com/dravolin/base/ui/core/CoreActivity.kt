/*
 * Base activity that applies the stored app language direction through Utility.getDirection and,
 * while started, sends Messenger actions to handleMessages and Loader actions to a LoadingDialog's
 * visibility. The injected fields are first read in onCreate after super.onCreate, so they must be
 * set by then, since reading an unset lateinit property throws. A top-level extension also
 * installs back-press handling.
 */
package com.dravolin.base.ui.core

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dravolin.base.core.events.Loader
import com.dravolin.base.core.events.Messenger
import com.dravolin.base.core.events.handleMessages
import com.dravolin.base.core.utils.Utility
import com.dravolin.base.data.preference.BasePreferences
import com.dravolin.base.ui.LoadingDialog
import javax.inject.Inject
import kotlinx.coroutines.launch

open class CoreActivity : AppCompatActivity() {

    @Inject
    lateinit var loader: Loader

    @Inject
    lateinit var messenger: Messenger

    @Inject
    lateinit var sp: BasePreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (sp.getAppLanguage() != "") {
            Utility.getDirection(this, sp.getAppLanguage())
        }
        // loading helper
        val loading = LoadingDialog(this)
        // A dialog still showing when the activity is destroyed would leak its window.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) loading.isVisible = false
        })

        lifecycleScope.launch {
            // Both collectors are cancelled when the activity falls below STARTED and relaunched
            // on every start, so actions are not handled while stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    messenger.actions.collect { handleMessages(this@CoreActivity, this@CoreActivity, it) }
                }
                launch {
                    loader.actions.collect { loading.isVisible = it.isVisible }
                }
            }
        }
    }

    override fun onStart() {

        // Unlike onCreate, this runs without the empty-string check, and before super.onStart.
        Utility.getDirection(this, sp.getAppLanguage())
        super.onStart()
    }
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return super.onSupportNavigateUp()
    }
}

/**
 * With a null callback, back press finishes the activity; otherwise only the callback runs. Each
 * call adds another always-enabled callback bound to this activity's lifecycle.
 */
fun AppCompatActivity.onBackButtonPressed(callback: (() -> Unit)? = null) {
    this.onBackPressedDispatcher.addCallback(
        this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (callback != null) {
                    callback.invoke()
                } else {
                    this@onBackButtonPressed.finish()
                }
            }
        }
    )
}
