/*
 * Adds JSON, platform, device identifier, language and bearer-token headers to each outgoing
 * request, reading language and token from BasePreferences on every call so saved changes apply to
 * the next request.
 */
package com.dravolin.base.data.remote

import android.content.Context
import com.dravolin.base.core.utils.Android
import com.dravolin.base.data.preference.BasePreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class AppInterceptor @Inject constructor(
        private var preferences: BasePreferences,
        @ApplicationContext var context: Context
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header replaces any value already on the request, while addHeader appends, so a caller's
        // own Connection or Authorization header would be sent alongside these.
        val requestBuilder: Request.Builder = chain.request().newBuilder()
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .header("User-Agent", "Resumes")
                .addHeader("Connection", "keep-alive")
                .addHeader("X-Platform", "Android")
                .addHeader("UniqueId", Android().getAndroidId(context))
                .addHeader("AdvertisingId", Android().getAdvertisingId(context))
                .addHeader("lang", preferences.getAppLanguage().lowercase(Locale.ROOT))
                .addHeader("Authorization", "Bearer ${preferences.getServerToken()}")
                .method(chain.request().method, chain.request().body)
        val request: Request = requestBuilder.build()
        // Logs the built request under the request tag before passing it down the chain.
        Timber.tag("request").i(request.toString())
        return chain.proceed(request)
    }

}
