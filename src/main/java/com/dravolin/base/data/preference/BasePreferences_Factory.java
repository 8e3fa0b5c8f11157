/*
 * Supplies BasePreferences to Dagger. Each get call pulls a Context from the provider and builds a
 * new object through newInstance. create wraps a provider into a factory, and newInstance lets
 * callers construct the object directly.
 */
package com.dravolin.base.data.preference;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BasePreferences_Factory implements Factory<BasePreferences> {
  private final Provider<Context> contextProvider;

  public BasePreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BasePreferences get() {
    // Nothing is cached here, so two get calls return two separate BasePreferences objects.
    return newInstance(contextProvider.get());
  }

  public static BasePreferences_Factory create(Provider<Context> contextProvider) {
    return new BasePreferences_Factory(contextProvider);
  }

  public static BasePreferences newInstance(Context context) {
    return new BasePreferences(context);
  }
}
