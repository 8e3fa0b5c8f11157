/*
 * Queues user-facing messages for whatever collects actions, and raises the no-auth broadcast.
 * Each overload builds a Message and offers it to a buffered channel. Success variants set
 * isPositive to true and error variants set it to false. Text comes as Text, a plain String or a
 * resource id, and the display type defaults to snackbar. sendNoAuth broadcasts through the
 * application context and can also queue an error.
 */
package com.dravolin.base.core.events

import android.content.Context

import com.dravolin.base.core.utils.GeneralBroadcastTypes
import com.dravolin.base.core.utils.sendBroadcast

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class Messenger @Inject constructor(
    @ApplicationContext
    private val context: Context
) {
    /**
     * Like Loader, this keeps at most three pending messages and discards the oldest on overflow
     * instead of suspending.
     */
    private val channel = Channel<Message>(
        capacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val actions = channel.receiveAsFlow()

    fun send(text: Text, isPositive: Boolean, type: MessageType) {
        channel.trySend(Message(text = text, isPositive = isPositive, type = type))
    }

    fun sendSuccess(text: Text, type: MessageType = MessageType.SNACKBAR) {
        send(text = text, isPositive = true, type = type)
    }

    fun sendSuccess(text: String, type: MessageType = MessageType.SNACKBAR) {
        send(text = asText(text), isPositive = true, type = type)
    }

    fun sendSuccess(id: Int, type: MessageType = MessageType.SNACKBAR) {
        send(text = asText(id), isPositive = true, type = type)
    }

    fun sendError(text: Text, type: MessageType = MessageType.SNACKBAR) {
        send(text = text, isPositive = false, type = type)
    }

    fun sendError(text: String, type: MessageType = MessageType.SNACKBAR) {
        send(text = asText(text), isPositive = false, type = type)
    }

    fun sendError(id: Int, type: MessageType = MessageType.SNACKBAR) {
        send(text = asText(id), isPositive = false, type = type)
    }

    /**
     * Log entries are queued with isPositive set to true and type LOG.
     */
    fun sendLog(text: String) {
        send(text = asText(text), isPositive = true, type = MessageType.LOG)
    }

    fun sendNoAuth(text: String, viewError: Boolean = false) {
        // The broadcast always goes out; the error snackbar is queued only when viewError is true.
        sendBroadcast(context, GeneralBroadcastTypes.NO_AUTH, text)
        if (viewError) sendError(text = text)
    }
}
