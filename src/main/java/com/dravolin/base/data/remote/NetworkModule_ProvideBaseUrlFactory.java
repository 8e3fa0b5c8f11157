/*
 * Turns stored preferences into a base URL string. The get method resolves BasePreferences and
 * hands it, through the static provideBaseUrl helper, to the module's singleton INSTANCE.
 */
package com.dravolin.base.data.remote;

import com.dravolin.base.data.preference.BasePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideBaseUrlFactory implements Factory<String> {
  private final Provider<BasePreferences> preferencesProvider;

  public NetworkModule_ProvideBaseUrlFactory(Provider<BasePreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public String get() {
    // The preferences are read again on each call, so the URL reflects whatever the module derives
    // from them at that moment.
    return provideBaseUrl(preferencesProvider.get());
  }

  public static NetworkModule_ProvideBaseUrlFactory create(
      Provider<BasePreferences> preferencesProvider) {
    return new NetworkModule_ProvideBaseUrlFactory(preferencesProvider);
  }

  public static String provideBaseUrl(BasePreferences preferences) {
    // A null URL from the module raises an exception here, so get never returns null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideBaseUrl(preferences));
  }
}
