/*
 * Provides the singleton network stack for Hilt: the base URL from preferences, one OkHttpClient
 * with the header and logging interceptors, and two Retrofit instances over that client, a plain
 * Gson one and one qualified with ApiResultRetrofit that adds the ApiResult call adapter and
 * wrapped-response converter.
 */
package com.dravolin.base.data.remote

import com.google.gson.GsonBuilder
import com.dravolin.base.core.apiresult.ApiResultAdapterFactory
import com.dravolin.base.core.apiresult.WrappedConverterFactory
import com.dravolin.base.core.apiresult.adapters.UnitAdapter
import com.dravolin.base.data.preference.BasePreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideBaseUrl(preferences: BasePreferences): String = preferences.getServerURL()

    @Provides
    @Singleton
    fun provideOkHttp(appInterceptor: AppInterceptor): OkHttpClient { val httpClient = OkHttpClient.Builder()
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(1, TimeUnit.MINUTES)
        // Added before the logging interceptor, so logged requests include the headers it sets.
        httpClient.addInterceptor(appInterceptor)
        httpClient.addInterceptor(HttpLoggingInterceptor { message ->
            var newMessage = message
            try {
                // Messages that start like JSON are pretty-printed with an indent of two; if
                // parsing fails the message is logged unchanged.
                newMessage = if (newMessage.startsWith("{")) {
                    JSONObject(newMessage).toString(2)
                } else if (newMessage.startsWith("[")) {
                    JSONArray(newMessage).toString(2)
                } else {
                    newMessage
                }
            } catch (e: JSONException) {
                // Text is "maybe" JSON
            }
            Timber.tag("HTTP").i(newMessage)
        })
        return httpClient.build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(baseUrl: String, httpClient: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    @Provides
    @Singleton
    @ApiResultRetrofit
    fun provideApiResultRetrofit(baseUrl: String, httpClient: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addCallAdapterFactory(ApiResultAdapterFactory())
            .addConverterFactory(WrappedConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().registerTypeAdapter(Unit::class.java,UnitAdapter()).create()))
            .build()

}
