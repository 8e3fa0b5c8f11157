/*
 * Adapts Retrofit so that an endpoint declared as returning ApiResult of a BaseResult subclass
 * works. The next converter in the chain parses the body, and this factory then wraps the result.
 * The body's code decides the outcome: Success carries the whole body, and Failure.Error carries
 * the body's errors. A non-blank message is kept as a tag keyed by String.
 */
package com.dravolin.base.core.apiresult

import com.dravolin.base.core.apiresult.model.BaseResult
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.KClass
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class BaseResultConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Returning null lets Retrofit try later factories for any other return type.
        if (getRawType(type) != ApiResult::class.java) return null

        val wrappedType = (type as ParameterizedType).actualTypeArguments.first()

        // Only a plain, non-generic class that extends BaseResult is handled here.
        if ((wrappedType is Class<*>) && BaseResult::class.java.isAssignableFrom(wrappedType)) {
            val converter = retrofit.nextResponseBodyConverter<BaseResult>(
                this,
                wrappedType,
                annotations
            )

            return ResponseBodyConverter(converter)
        }

        return null
    }

    /* Converts a BaseResult body into an ApiResult,
    *  keeping a non-blank message from the body as a String tag */
    class ResponseBodyConverter(
        private val converter: Converter<ResponseBody, BaseResult>
    ) : Converter<ResponseBody, ApiResult<*, *>> {

        override fun convert(responseBody: ResponseBody): ApiResult<*, *>? {

            val resultBody: BaseResult = converter.convert(responseBody) ?: return null

            // A code of 0 is taken to mean the body carried no code.
            if (resultBody.getCode() == 0) throw RuntimeException("Body doesn't have a code")

            val tags: MutableMap<KClass<*>, Any> = mutableMapOf()

            if (!resultBody.getMsg().isNullOrBlank()) {
                tags[String::class] = resultBody.getMsg()!!
            }

            return if (resultBody.getCode() in ApiResult.HTTP_SUCCESS) {
                ApiResult.Success(resultBody, tags)
            } else {
                ApiResult.Failure.Error(resultBody.getErrors(), tags)
            }
        }
    }
}
