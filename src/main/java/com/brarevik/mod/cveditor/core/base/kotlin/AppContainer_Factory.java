/*
 * Creates AppContainer objects for Dagger: get() asks the Context provider for a value and hands
 * it to the AppContainer constructor, so every call builds a new container.
 */
package com.brarevik.mod.cveditor.core.base.kotlin;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppContainer_Factory implements Factory<AppContainer> {
  private final Provider<Context> contextProvider;

  public AppContainer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppContainer get() {
    return newInstance(contextProvider.get());
  }

  public static AppContainer_Factory create(Provider<Context> contextProvider) {
    return new AppContainer_Factory(contextProvider);
  }

  /**
   * Builds a container straight from a Context, for callers that already hold one instead of a
   * provider.
   */
  public static AppContainer newInstance(Context context) {
    return new AppContainer(context);
  }
}
