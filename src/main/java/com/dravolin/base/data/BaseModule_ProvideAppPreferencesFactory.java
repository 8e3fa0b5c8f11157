/*
 * Dagger Factory for the BasePreferences that BaseModule.provideAppPreferences supplies. get()
 * takes a Context from the provider and passes it to the module method through the static
 * provideAppPreferences.
 */
package com.dravolin.base.data;

import android.content.Context;

import com.dravolin.base.data.preference.BasePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseModule_ProvideAppPreferencesFactory implements Factory<BasePreferences> {
  private final Provider<Context> contextProvider;

  public BaseModule_ProvideAppPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BasePreferences get() {
    return provideAppPreferences(contextProvider.get());
  }

  public static BaseModule_ProvideAppPreferencesFactory create(Provider<Context> contextProvider) {
    return new BaseModule_ProvideAppPreferencesFactory(contextProvider);
  }

  public static BasePreferences provideAppPreferences(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so a null preferences
    // object fails here instead of being injected.
    return Preconditions.checkNotNullFromProvides(BaseModule.INSTANCE.provideAppPreferences(context));
  }
}
