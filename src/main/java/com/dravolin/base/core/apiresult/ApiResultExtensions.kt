package com.dravolin.base.core.apiresult

import com.dravolin.base.R
import com.dravolin.base.core.events.Text
import com.dravolin.base.core.events.asText

/**
 * Maps a failure to user-facing text. For Error, the first value of a map body, or a list body
 * itself, is used: a String, or the first String of a list. With no body, or if that value is
 * null, the message tag is used instead.
 */
fun <T : Any> ApiResult.Failure<out T>.getText(): Text = when (this) {
    is ApiResult.Failure.Error -> value
        .let { error ->
            when (error) {
                is Map<*, *> -> error.values.firstOrNull()
                is List<*> -> error
                null -> null
                else -> throw IllegalStateException("Only ListError and ObjectError supported")
            }
        }.let { objErrors ->
            when (objErrors) {
                null -> null
                is String -> objErrors.asText()
                is List<*> -> when (val first = objErrors.firstOrNull()) {
                    null -> null
                    is String -> first.asText()
                    else -> throw IllegalStateException("Only ListError and ObjectError supported")
                }
                else -> throw IllegalStateException("Only ListError and ObjectError supported")
            }
        } ?: getMsg().asText()
    is ApiResult.Failure.Http -> when (code) {
        // 401 and 404 are matched before the 4xx range so they keep their own strings; for
        // example, 403 gives sending_error.
        401 -> R.string.you_are_not_authorized
        404 -> R.string.not_found
        in 400..499 -> R.string.sending_error
        in 500..599 -> R.string.server_error
        else -> R.string.something_went_wrong
    }.asText()
    is ApiResult.Failure.NetworkError ->
        when (exception) {
            is NoInternetException -> R.string.connection_error //TODO must be create new string resource for connection error
            else -> R.string.connection_error
        }.asText()
    is ApiResult.Failure.UnknownError -> R.string.something_went_wrong.asText()
}
