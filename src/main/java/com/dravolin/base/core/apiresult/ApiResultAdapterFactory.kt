/*
 * Lets Retrofit service methods return Call<ApiResult<...>> and deliver every asynchronous outcome
 * through onResponse. The factory accepts only that return shape and builds an adapter that wraps
 * each call. The wrapper reroutes enqueue through ApiResultCallBack, which always hands the caller
 * a successful Response carrying an ApiResult. A success body passes through unchanged, and an
 * error body is parsed with Retrofit's converter for the ApiResult type. Missing bodies, failed
 * responses with no body, and thrown exceptions become Failure cases. Only enqueue is intercepted;
 * execute and the other Call members go straight to the original call.
 */
package com.dravolin.base.core.apiresult

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

class ApiResultAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Returning null tells Retrofit this factory does not handle the type, so it tries the
        // next registered factory.
        if (getRawType(returnType) != Call::class.java) {
            return null
        }

        // A raw Call has no type argument to inspect, so it is rejected here instead of being
        // passed on.
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("Call must be parameterized (e.g., Call<ApiResponse<User>>")
        }

        val apiResultType: Type = getParameterUpperBound(0, returnType)

        if (getRawType(apiResultType) != ApiResult::class.java) {
            return null
        }

        if (apiResultType !is ParameterizedType) {
            throw IllegalStateException("ApiResponse must be parameterized (e.g., ApiResponse<User>")
        }

        // Ensures the ApiResult type argument is present
        getParameterUpperBound(0, apiResultType)
        // The adapter reports the whole ApiResult type as its response type, so the registered
        // converter must build ApiResult values directly from response bodies.
        return ApiResultCallAdapter(retrofit, apiResultType, annotations)
    }


    /**
     * Keeps retrofit and the method annotations so error bodies can later be converted with the
     * same converter lookup.
     */
    class ApiResultCallAdapter(
        val retrofit: Retrofit,
        val apiResultType: ParameterizedType,
        val annotations: Array<out Annotation>
    ) : CallAdapter<ApiResult<*, *>, Call<ApiResult<*, *>>> {

        override fun responseType(): Type = apiResultType

        override fun adapt(call: Call<ApiResult<*, *>>): Call<ApiResult<*, *>> {
            return object : Call<ApiResult<*, *>> by call {
                /**
                 * The caller's callback is wrapped, and the original call is kept as the call
                 * reported back to it.
                 */
                override fun enqueue(callback: Callback<ApiResult<*, *>>) {
                    call.enqueue(
                        ApiResultCallBack(
                            call,
                            callback,
                            apiResultType,
                            retrofit,
                            annotations
                        )
                    )
                }

            }
        }
    }


    class ApiResultCallBack(
        private val apiResultCall: Call<ApiResult<*, *>>,
        private val callback: Callback<ApiResult<*, *>>,
        private val apiResultType: Type,
        private val retrofit: Retrofit,
        private val annotations: Array<out Annotation>
    ) : Callback<ApiResult<*, *>> {
        /**
         * isSuccessful means a 2xx code. A non-null body here has already been converted into an
         * ApiResult by the converter.
         */
        override fun onResponse(call: Call<ApiResult<*, *>>, response: Response<ApiResult<*, *>>) {
            if (response.isSuccessful) {
                if (response.body() != null) {
                    callback.onResponse(apiResultCall, Response.success(response.body()))
                } else {
                    // A 2xx response with no body, such as 204, becomes UnknownError rather than
                    // Success.
                    val exception = RuntimeException("Response body is null")
                    val apiResult = ApiResult.Failure.UnknownError(exception)
                    callback.onResponse(
                        apiResultCall,
                        Response.success(apiResult)
                    )
                }
            } else {
                if (response.errorBody() != null) {
                    // Error bodies use the same target type as success bodies, so the server's
                    // error payload must itself deserialize into an ApiResult.
                    val errorConverter: Converter<ResponseBody, ApiResult<*, *>> =
                        retrofit.responseBodyConverter<ApiResult<*, *>>(
                            apiResultType,
                            annotations
                        )
                    try {
                        // Any exception from parsing, such as malformed content, is caught below
                        // and reported as UnknownError.
                        val errorResponse = errorConverter.convert(response.errorBody()!!)
                        println(errorResponse)
                        callback.onResponse(
                            apiResultCall,
                            Response.success(errorResponse)
                        )
                    } catch (e: Exception) {
                        val apiResult = ApiResult.Failure.UnknownError(e)
                        callback.onResponse(
                            apiResultCall,
                            Response.success(apiResult)
                        )
                    }
                } else {
                    // Only the status code remains when there is no error body, so a 404 becomes
                    // Http(404).
                    val apiResult = ApiResult.Failure.Http(response.code())
                    callback.onResponse(
                        apiResultCall,
                        Response.success(apiResult)
                    )
                }
            }
        }

        /**
         * Failures raised before a usable response are still delivered through onResponse, wrapped
         * as a Failure.
         */
        override fun onFailure(call: Call<ApiResult<*, *>>, t: Throwable) {
            val apiResult = throwableToApiResult(t)
            callback.onResponse(
                apiResultCall,
                Response.success(apiResult)
            )
        }

        private fun throwableToApiResult(throwable: Throwable): ApiResult<*, *> {
            // IOException covers connection and timeout errors, so an unreachable host yields
            // NetworkError. Any other throwable becomes UnknownError.
            return if (throwable is IOException) {
                ApiResult.Failure.NetworkError(throwable)
            } else {
                ApiResult.Failure.UnknownError(throwable)
            }
        }
    }


}
