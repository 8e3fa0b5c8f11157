/*
 * Sealed result type for API calls, with one success case holding data and four failure cases: a
 * typed error value, an IOException, a bare HTTP code, or any other throwable. Every case carries
 * a tags map keyed by class.
 */
package com.dravolin.base.core.apiresult

import androidx.annotation.Keep
import java.io.IOException
import kotlin.reflect.KClass

@Keep
sealed class ApiResult<out T : Any?, out U : Any?> {

    abstract val tags: Map<KClass<*>, Any>

    @Keep
    data class Success<T : Any>(
        public val data: T,
        override val tags: Map<KClass<*>, Any> = emptyMap()
    ) : ApiResult<T, Nothing>()

    /**
     * Failures fix the success type to Nothing, so any failure fits an ApiResult of any success
     * type. Only Error uses U.
     */
    sealed class Failure<U> : ApiResult<Nothing, U>() {

        @Keep
        data class Error<U>(
            val value: U,
            override val tags: Map<KClass<*>, Any> = emptyMap()
        ) : Failure<U>()

        @Keep
        data class NetworkError(
            public val exception: IOException,
            override val tags: Map<KClass<*>, Any> = emptyMap()
        ) : Failure<Nothing>()

        @Keep
        data class Http(
            public val code: Int,
            override val tags: Map<KClass<*>, Any> = emptyMap()
        ) : Failure<Nothing>()

        @Keep
        data class UnknownError(
            public val throwable: Throwable,
            override val tags: Map<KClass<*>, Any> = emptyMap()
        ) : Failure<Nothing>()
    }

    companion object {
        /**
         * Both ranges are inclusive: 200..299 counts as success and 400..599 as failure, so a code
         * such as 304 is in neither.
         */
        public val HTTP_SUCCESS: IntRange = (200..299)
        public val HTTP_FAILURE: IntRange = (400..599)
        public const val OK: Int = 200
    }
}
