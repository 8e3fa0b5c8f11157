/*
 * Holds the message text, whether it is positive, and its display type, which defaults to
 * snackbar.
 */
package com.dravolin.base.core.events

data class Message(val text: Text, val isPositive: Boolean, var type: MessageType = MessageType.SNACKBAR)
