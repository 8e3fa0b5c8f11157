/*
 * Fills a BaseActivity's injected fields from four providers. The preferences, messenger and
 * loader fields belong to the core activity and are set through CoreActivity_MembersInjector's
 * static helpers, while the AppContainer is assigned here. Each injectMembers call asks every
 * provider for a value again.
 */
package com.brarevik.mod.cveditor.core.base.kotlin;

import com.dravolin.base.core.events.Loader;
import com.dravolin.base.core.events.Messenger;
import com.dravolin.base.data.preference.BasePreferences;
import com.dravolin.base.ui.core.CoreActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<BasePreferences> spProvider;

  private final Provider<Messenger> messengerProvider;

  private final Provider<Loader> loaderProvider;

  private final Provider<AppContainer> containerProvider;

  public BaseActivity_MembersInjector(Provider<BasePreferences> spProvider,
      Provider<Messenger> messengerProvider, Provider<Loader> loaderProvider,
      Provider<AppContainer> containerProvider) {
    this.spProvider = spProvider;
    this.messengerProvider = messengerProvider;
    this.loaderProvider = loaderProvider;
    this.containerProvider = containerProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<BasePreferences> spProvider,
      Provider<Messenger> messengerProvider, Provider<Loader> loaderProvider,
      Provider<AppContainer> containerProvider) {
    return new BaseActivity_MembersInjector(spProvider, messengerProvider, loaderProvider, containerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // The inherited fields are set before the container, so the core activity's dependencies are
    // already in place when container is written.
    CoreActivity_MembersInjector.injectSp(instance, spProvider.get());
    CoreActivity_MembersInjector.injectMessenger(instance, messengerProvider.get());
    CoreActivity_MembersInjector.injectLoader(instance, loaderProvider.get());
    injectContainer(instance, containerProvider.get());
  }

  /**
   * Static so that callers can set just the container; it writes the field directly, which needs
   * container to be visible from this package.
   */
  public static void injectContainer(BaseActivity instance, AppContainer container) {
    instance.container = container;
  }
}
