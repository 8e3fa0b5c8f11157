/*
 * Helpers over an ApiResult's class-keyed tags, where the converters store the message and pages,
 * plus a map over success data only.
 */
package com.dravolin.base.core.apiresult

import com.dravolin.base.core.apiresult.model.Pages

inline fun <reified T : Any> ApiResult<*, *>.tag() = tags[T::class] as T

inline fun <reified T : Any> ApiResult<*, *>.tagOrNull() = tags[T::class] as T?

fun ApiResult.Success<*>.getPages() = tags[Pages::class] as? Pages

/**
 * Failures pass through unchanged, and successes keep their tags.
 */
fun <T : Any, E : Any, R : Any> ApiResult<T, E>.map(transform: (T) -> R) =
    when (this) {
        is ApiResult.Success -> ApiResult.Success(transform(data), tags)
        is ApiResult.Failure -> this
    }

fun ApiResult<*, *>.getMsg() = tags[String::class] as String
