/*
 * Assigns the messenger and loader fields of BaseViewModel. injectMembers reads one value from
 * each provider and passes it to the static setters. The view model factory and subclass injectors
 * in this document call those setters directly, filling the same fields without building this
 * class.
 */
package com.dravolin.base.ui;

import com.dravolin.base.core.events.Loader;
import com.dravolin.base.core.events.Messenger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseViewModel_MembersInjector implements MembersInjector<BaseViewModel> {
  private final Provider<Messenger> messengerProvider;

  private final Provider<Loader> loaderProvider;

  public BaseViewModel_MembersInjector(Provider<Messenger> messengerProvider,
      Provider<Loader> loaderProvider) {
    this.messengerProvider = messengerProvider;
    this.loaderProvider = loaderProvider;
  }

  public static MembersInjector<BaseViewModel> create(Provider<Messenger> messengerProvider,
      Provider<Loader> loaderProvider) {
    return new BaseViewModel_MembersInjector(messengerProvider, loaderProvider);
  }

  @Override
  public void injectMembers(BaseViewModel instance) {
    injectMessenger(instance, messengerProvider.get());
    injectLoader(instance, loaderProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible from this package. The value is stored
   * as given, with no null check.
   */
  public static void injectMessenger(BaseViewModel instance, Messenger messenger) {
    instance.messenger = messenger;
  }

  public static void injectLoader(BaseViewModel instance, Loader loader) {
    instance.loader = loader;
  }
}
