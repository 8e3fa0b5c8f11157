/*
 * Builds the main Retrofit instance for Dagger from two providers, one for the base URL string and
 * one for the OkHttpClient. The get method resolves both and calls provideRetrofit, which forwards
 * to NetworkModule.INSTANCE and null-checks the result.
 */
package com.dravolin.base.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<String> baseUrlProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  public NetworkModule_ProvideRetrofitFactory(Provider<String> baseUrlProvider,
      Provider<OkHttpClient> httpClientProvider) {
    this.baseUrlProvider = baseUrlProvider;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The URL is resolved before the client, matching the module method's parameter order.
    return provideRetrofit(baseUrlProvider.get(), httpClientProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(Provider<String> baseUrlProvider,
      Provider<OkHttpClient> httpClientProvider) {
    return new NetworkModule_ProvideRetrofitFactory(baseUrlProvider, httpClientProvider);
  }

  public static Retrofit provideRetrofit(String baseUrl, OkHttpClient httpClient) {
    // The module call must return a non-null Retrofit, otherwise checkNotNullFromProvides throws
    // instead of handing null to injected code.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRetrofit(baseUrl, httpClient));
  }
}
