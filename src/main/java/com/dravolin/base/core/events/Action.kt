/*
 * One-off navigation and feedback events: go back, navigate by NavDirections, show a message,
 * report auth or unauthorized states, or return a result.
 */
package com.dravolin.base.core.events

import androidx.navigation.NavDirections

sealed class Action {
    object Back : Action()
    data class Goto(val directions: NavDirections) : Action()
    data class Message(val text: Text, val isPositive: Boolean) : Action()
    data class Auth(val text: String) : Action()
    data class Unauthorized(val text: Text, val isPositive: Boolean) : Action()

    companion object {
        const val DEFAULT_RESULT_KEY = "result"
    }

    /**
     * The result is returned under key, which defaults to "result", and destinationId may be null.
     */
    data class BackWith<T>(
        val key: String = DEFAULT_RESULT_KEY,
        val result: T,
        val destinationId: Int?
    ) : Action()
}
