/*
 * Connects Dagger to NetworkModule.provideApiResultRetrofit. The get method resolves a base URL
 * string and an OkHttpClient from its providers and passes them to the static helper. The helper
 * calls the module's singleton INSTANCE and rejects a null result. Its shape matches
 * NetworkModule_ProvideRetrofitFactory, but it calls a different module method.
 */
package com.dravolin.base.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideApiResultRetrofitFactory implements Factory<Retrofit> {
  private final Provider<String> baseUrlProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  public NetworkModule_ProvideApiResultRetrofitFactory(Provider<String> baseUrlProvider,
      Provider<OkHttpClient> httpClientProvider) {
    this.baseUrlProvider = baseUrlProvider;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Both providers are queried on every call, so any caching depends on the providers passed to
    // create.
    return provideApiResultRetrofit(baseUrlProvider.get(), httpClientProvider.get());
  }

  public static NetworkModule_ProvideApiResultRetrofitFactory create(
      Provider<String> baseUrlProvider, Provider<OkHttpClient> httpClientProvider) {
    return new NetworkModule_ProvideApiResultRetrofitFactory(baseUrlProvider, httpClientProvider);
  }

  public static Retrofit provideApiResultRetrofit(String baseUrl, OkHttpClient httpClient) {
    // checkNotNullFromProvides throws if the module returns null, so a missing Retrofit fails here
    // rather than at first use.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiResultRetrofit(baseUrl, httpClient));
  }
}
