/*
 * Hilt qualifier marking the Retrofit built with the ApiResult call adapter.
 */
package com.dravolin.base.data.remote

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApiResultRetrofit
