/*
 * Dagger factory for LocalResumesViewModel that works in two steps: the repository and
 * AppContainer go through the constructor, then the Messenger and Loader are set through the base
 * view model's member injector. Each get() call takes fresh values from all four providers and
 * returns a new view model. newInstance only performs the constructor step, so an instance built
 * through it alone has neither the Messenger nor the Loader set.
 */
package com.brarevik.mod.cveditor.reports.resume.local_resumes;

import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.dravolin.base.core.events.Loader;
import com.dravolin.base.core.events.Messenger;
import com.dravolin.base.ui.BaseViewModel_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalResumesViewModel_Factory implements Factory<LocalResumesViewModel> {
  private final Provider<LocalResumesRepository> repProvider;

  private final Provider<AppContainer> containerProvider;

  private final Provider<Messenger> messengerProvider;

  private final Provider<Loader> loaderProvider;

  public LocalResumesViewModel_Factory(Provider<LocalResumesRepository> repProvider,
      Provider<AppContainer> containerProvider, Provider<Messenger> messengerProvider,
      Provider<Loader> loaderProvider) {
    this.repProvider = repProvider;
    this.containerProvider = containerProvider;
    this.messengerProvider = messengerProvider;
    this.loaderProvider = loaderProvider;
  }

  @Override
  public LocalResumesViewModel get() {
    // The Messenger and Loader are set after construction, so the view model's constructor cannot
    // use them.
    LocalResumesViewModel instance = newInstance(repProvider.get(), containerProvider.get());
    BaseViewModel_MembersInjector.injectMessenger(instance, messengerProvider.get());
    BaseViewModel_MembersInjector.injectLoader(instance, loaderProvider.get());
    return instance;
  }

  public static LocalResumesViewModel_Factory create(
      Provider<LocalResumesRepository> repProvider, Provider<AppContainer> containerProvider,
      Provider<Messenger> messengerProvider, Provider<Loader> loaderProvider) {
    return new LocalResumesViewModel_Factory(repProvider, containerProvider, messengerProvider, loaderProvider);
  }

  public static LocalResumesViewModel newInstance(LocalResumesRepository rep,
      AppContainer container) {
    return new LocalResumesViewModel(rep, container);
  }
}
