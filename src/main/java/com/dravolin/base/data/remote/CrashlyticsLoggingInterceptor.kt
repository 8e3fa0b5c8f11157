/*
 * Times each call, then writes a two-line request and response summary to the Crashlytics log so
 * it accompanies later crash reports. Body reading is wrapped so any failure is recorded as a
 * non-fatal exception and replaced by placeholder text instead of breaking the call.
 */
package com.dravolin.base.data.remote

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource

class CrashlyticsLoggingInterceptor : Interceptor {
     override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val t1 = System.nanoTime()
        val response = chain.proceed(request)
        val t2 = System.nanoTime()
        // Nanoseconds to milliseconds: a gap of 250,000,000 ns gives 250.0 ms.
        val time = (t2 - t1) / 1e6
        logToCrashlytics(request, response, time)
        return response
    }

    private fun logToCrashlytics(request: Request, response: Response, time: Double) {
        val requestLog = String.format(
            Locale.ENGLISH,
            "Sending %s request [%s]   body length %d",
            request.method,
            request.url,
            bodyToString(request).length
        )
        val responseLog = String.format(
            Locale.ENGLISH,
            "Received %s response for [%s] in %.1fms   body %s",
            response.code.toString(),
            response.request.url,
            time,
            stringifyResponseBody(response)
        )
        val message = """
            Request-> $requestLog
            Response-> $responseLog
            """.trimMargin()
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(message)
    }

    private fun bodyToString(request: Request): String {
        return try {
            // The copy keeps the same body object, which is written into a fresh Buffer and read
            // as UTF-8; a null body yields an empty string.
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            if (copy.body != null) copy.body!!.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            "did not work"
        }
    }

    private fun stringifyResponseBody(response: Response): String {
        return try {
            val responseBody: ResponseBody? = response.body
            val source: BufferedSource? = responseBody?.source()
            // Clone so the body can still be consumed downstream
            val buffer: Buffer? = source?.buffer?.clone()
            // Only bytes already buffered are read, and a missing body gives an empty string.
            buffer?.readUtf8() ?: ""
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            "did not work"
        }
    }
}
