/*
 * Sets the Messenger and Loader on an already constructed LocalResumesViewModel by delegating to
 * the base view model's injector. Each injectMembers call takes a fresh value from both providers,
 * in the same order the view model factory uses after construction.
 */
package com.brarevik.mod.cveditor.reports.resume.local_resumes;

import com.dravolin.base.core.events.Loader;
import com.dravolin.base.core.events.Messenger;
import com.dravolin.base.ui.BaseViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalResumesViewModel_MembersInjector implements MembersInjector<LocalResumesViewModel> {
  private final Provider<Messenger> messengerProvider;

  private final Provider<Loader> loaderProvider;

  public LocalResumesViewModel_MembersInjector(Provider<Messenger> messengerProvider,
      Provider<Loader> loaderProvider) {
    this.messengerProvider = messengerProvider;
    this.loaderProvider = loaderProvider;
  }

  public static MembersInjector<LocalResumesViewModel> create(Provider<Messenger> messengerProvider,
      Provider<Loader> loaderProvider) {
    return new LocalResumesViewModel_MembersInjector(messengerProvider, loaderProvider);
  }

  @Override
  public void injectMembers(LocalResumesViewModel instance) {
    BaseViewModel_MembersInjector.injectMessenger(instance, messengerProvider.get());
    BaseViewModel_MembersInjector.injectLoader(instance, loaderProvider.get());
  }
}
