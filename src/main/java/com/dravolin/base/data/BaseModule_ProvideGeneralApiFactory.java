/*
 * Dagger Factory that gets GeneralApi by passing a Retrofit from retrofitProvider to
 * BaseModule.provideGeneralApi. The provider is called on every get(), so whether instances are
 * shared depends on how that provider is scoped.
 */
package com.dravolin.base.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BaseModule_ProvideGeneralApiFactory implements Factory<GeneralApi> {
  private final Provider<Retrofit> retrofitProvider;

  public BaseModule_ProvideGeneralApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GeneralApi get() {
    return provideGeneralApi(retrofitProvider.get());
  }

  public static BaseModule_ProvideGeneralApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new BaseModule_ProvideGeneralApiFactory(retrofitProvider);
  }

  public static GeneralApi provideGeneralApi(Retrofit retrofit) {
    // checkNotNullFromProvides rejects a null from the module with an exception.
    return Preconditions.checkNotNullFromProvides(BaseModule.INSTANCE.provideGeneralApi(retrofit));
  }
}
