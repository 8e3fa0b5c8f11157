/*
 * Fills three injected fields of CoreActivity: a BasePreferences reference named sp, a Messenger
 * and a Loader. The injector holds one provider per field. injectMembers pulls one value from each
 * provider in turn and sends it through the matching static setter, which can also be called on
 * its own to set a single field from a ready value.
 */
package com.dravolin.base.ui.core;

import com.dravolin.base.core.events.Loader;
import com.dravolin.base.core.events.Messenger;
import com.dravolin.base.data.preference.BasePreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoreActivity_MembersInjector implements MembersInjector<CoreActivity> {
  private final Provider<BasePreferences> spProvider;

  private final Provider<Messenger> messengerProvider;

  private final Provider<Loader> loaderProvider;

  public CoreActivity_MembersInjector(Provider<BasePreferences> spProvider,
      Provider<Messenger> messengerProvider, Provider<Loader> loaderProvider) {
    this.spProvider = spProvider;
    this.messengerProvider = messengerProvider;
    this.loaderProvider = loaderProvider;
  }

  public static MembersInjector<CoreActivity> create(Provider<BasePreferences> spProvider,
      Provider<Messenger> messengerProvider, Provider<Loader> loaderProvider) {
    return new CoreActivity_MembersInjector(spProvider, messengerProvider, loaderProvider);
  }

  @Override
  public void injectMembers(CoreActivity instance) {
    // Each provider is read once per call, in the order sp, messenger, loader. If a provider
    // throws, the fields after it stay unset.
    injectSp(instance, spProvider.get());
    injectMessenger(instance, messengerProvider.get());
    injectLoader(instance, loaderProvider.get());
  }

  public static void injectSp(CoreActivity instance, BasePreferences sp) {
    instance.sp = sp;
  }

  public static void injectMessenger(CoreActivity instance, Messenger messenger) {
    instance.messenger = messenger;
  }

  public static void injectLoader(CoreActivity instance, Loader loader) {
    instance.loader = loader;
  }
}
