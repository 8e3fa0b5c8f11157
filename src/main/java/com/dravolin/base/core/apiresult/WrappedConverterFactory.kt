/*
 * Lets Retrofit endpoints return ApiResult<S, E> straight from an enveloped body. The factory asks
 * the next converter to parse a Wrapper typed with the same S and E. The inner converter turns
 * that envelope into Success with the data or Failure.Error with the errors. It also tags pages
 * and a non-blank message so that getPages and getMsg can look them up later.
 */
package com.dravolin.base.core.apiresult

import com.dravolin.base.core.apiresult.model.Pages
import com.dravolin.base.core.apiresult.model.Wrapper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.KClass
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class WrappedConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (getRawType(type) != ApiResult::class.java) return null

        type as ParameterizedType
        val successType = type.actualTypeArguments[0]
        // The return type must be parameterized with both a success type and an error type.
        val errorType = type.actualTypeArguments[1]

        // A hand-built Wrapper<S, E> type, so the next converter parses data and errors with their
        // real types rather than raw ones.
        val wrapperType = object : ParameterizedType {
            override fun getOwnerType(): Type? = null
            override fun getRawType(): Type = Wrapper::class.java
            override fun getActualTypeArguments() = arrayOf(successType, errorType)
            override fun toString(): String {
                return "Wrapper<" +
                        "${actualTypeArguments[0]} " +
                        "${actualTypeArguments[1]}>"
            }
        }

        val converter =
            retrofit.nextResponseBodyConverter<Wrapper<*, *>>(this, wrapperType, annotations)

        return ResponseBodyConverter(converter, successType)
    }

    internal class ResponseBodyConverter(
        private val converter: Converter<ResponseBody, Wrapper<*, *>>,
        private val successType: Type
    ) : Converter<ResponseBody, ApiResult<*, *>> {

        override fun convert(responseBody: ResponseBody): ApiResult<*, *>? {
            val wrapper: Wrapper<*, *> = converter.convert(responseBody) ?: return null

            if (wrapper.code == 0) throw RuntimeException("Body doesn't have a code")

            val tags: MutableMap<KClass<*>, Any> = mutableMapOf()

            wrapper.pages?.let { tags += Pages::class to it }

            if (!wrapper.msg.isNullOrBlank()) {
                tags[String::class] = wrapper.msg
            }

            return if (wrapper.code in ApiResult.HTTP_SUCCESS) {
                // For a Unit success type the data is ignored, so an envelope without data still
                // works; any other type needs non-null data. Example: success type Unit, data null
                // and a code in HTTP_SUCCESS give Success(Unit).
                val data = if (successType == Unit::class.java) Unit
                else wrapper.data!!

                ApiResult.Success(data, tags)
            } else {
                // A failure must carry either errors or a message to be reported.
                if (wrapper.errors == null && wrapper.msg == null) {
                    throw RuntimeException("Response with body code = ${wrapper.code} doesn't have errors or message")
                }
                ApiResult.Failure.Error(wrapper.errors, tags)
            }
        }
    }
}
