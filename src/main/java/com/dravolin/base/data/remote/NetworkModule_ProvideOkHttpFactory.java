/*
 * Produces an OkHttpClient. On each get call, an AppInterceptor is resolved from the provider and
 * passed to NetworkModule.provideOkHttp on the module's single INSTANCE.
 */
package com.dravolin.base.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final Provider<AppInterceptor> appInterceptorProvider;

  public NetworkModule_ProvideOkHttpFactory(Provider<AppInterceptor> appInterceptorProvider) {
    this.appInterceptorProvider = appInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // A new interceptor is requested from the provider per call, and the module decides how it is
    // attached to the client.
    return provideOkHttp(appInterceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpFactory create(
      Provider<AppInterceptor> appInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpFactory(appInterceptorProvider);
  }

  public static OkHttpClient provideOkHttp(AppInterceptor appInterceptor) {
    // A null client from the module throws at this point instead of reaching code that injects the
    // client.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttp(appInterceptor));
  }
}
