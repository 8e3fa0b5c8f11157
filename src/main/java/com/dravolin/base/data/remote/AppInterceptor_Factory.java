/*
 * Builds AppInterceptor objects for Dagger from two providers, one for BasePreferences and one for
 * Context. The get method resolves both providers on every call and passes the results to
 * newInstance, which calls the constructor. create only stores the two providers, so no dependency
 * is resolved until get runs.
 */
package com.dravolin.base.data.remote;

import android.content.Context;

import com.dravolin.base.data.preference.BasePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppInterceptor_Factory implements Factory<AppInterceptor> {
  private final Provider<BasePreferences> preferencesProvider;

  private final Provider<Context> contextProvider;

  public AppInterceptor_Factory(Provider<BasePreferences> preferencesProvider,
      Provider<Context> contextProvider) {
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppInterceptor get() {
    // Preferences are resolved before the context, in the constructor's parameter order; each call
    // yields a new AppInterceptor.
    return newInstance(preferencesProvider.get(), contextProvider.get());
  }

  public static AppInterceptor_Factory create(Provider<BasePreferences> preferencesProvider,
      Provider<Context> contextProvider) {
    return new AppInterceptor_Factory(preferencesProvider, contextProvider);
  }

  public static AppInterceptor newInstance(BasePreferences preferences, Context context) {
    return new AppInterceptor(preferences, context);
  }
}
