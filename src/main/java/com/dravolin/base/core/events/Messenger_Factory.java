/*
 * Dagger Factory for Messenger. Each get() takes a Context from contextProvider and passes it to a
 * new Messenger, so every call gives a fresh instance. create() makes a new factory for each
 * provider.
 */
package com.dravolin.base.core.events;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Messenger_Factory implements Factory<Messenger> {
  private final Provider<Context> contextProvider;

  public Messenger_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Messenger get() {
    return newInstance(contextProvider.get());
  }

  public static Messenger_Factory create(Provider<Context> contextProvider) {
    return new Messenger_Factory(contextProvider);
  }

  public static Messenger newInstance(Context context) {
    return new Messenger(context);
  }
}
