/*
 * Hilt qualifier used to tell apart bindings of one type.
 */
package com.dravolin.base.data.remote

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class WrappedResponseRetrofit
