/*
 * Immutable pairing of a typed error payload with an optional message.
 */
package com.dravolin.base.core.apiresult.model

internal data class ErrorWrapper<out E>(
        val errors: E,
        val msg: String?
    )
