/*
 * Queues loading-indicator updates for whatever collects actions. Each overload wraps its text and
 * visibility into a Load and offers it to a small channel; sendLoading uses the loading string
 * resource.
 */
package com.dravolin.base.core.events

import androidx.appcompat.app.AppCompatActivity
import com.dravolin.base.R

import javax.inject.Inject

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class Loader @Inject constructor() {
    /**
     * Keeps up to three pending updates and drops the oldest when full, so trySend never suspends.
     */
    private val channel = Channel<Load>(
        capacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * receiveAsFlow hands each queued update to only one collector.
     */
    val actions = channel.receiveAsFlow()

    fun send(text: Text, isVisible: Boolean) {
        channel.trySend(Load(text = text, isVisible = isVisible))
    }

    fun sendLoadingWithText(text: Text) {
        send(text = text, isVisible = true)
    }

    fun sendLoadingWithText(text: String) {
        send(text = asText(text), isVisible = true)
    }

    fun sendLoadingWithText(id: Int) {
        send(text = asText(id), isVisible = true)
    }

    fun sendLoading(isVisible: Boolean) {
        send(text = asText(R.string.loading), isVisible = isVisible)
    }
}

/**
 * Java callers reach this through the LoaderKt class.
 */
fun handleLoading(activity: AppCompatActivity, message: com.dravolin.base.core.events.Message) {
}
