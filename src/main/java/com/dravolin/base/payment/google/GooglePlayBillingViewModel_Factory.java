/*
 * Builds GooglePlayBillingViewModel instances in two phases: the repository goes in through the
 * constructor, then the Messenger and Loader fields it inherits from the base view model are set.
 * get() runs both phases with the held providers. newInstance covers only the constructor step, so
 * a caller that uses it directly must set the base fields itself.
 */
package com.dravolin.base.payment.google;

import com.dravolin.base.core.events.Loader;
import com.dravolin.base.core.events.Messenger;
import com.dravolin.base.ui.BaseViewModel_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GooglePlayBillingViewModel_Factory implements Factory<GooglePlayBillingViewModel> {
  private final Provider<GooglePlayBillingRepository> repositoryProvider;

  private final Provider<Messenger> messengerProvider;

  private final Provider<Loader> loaderProvider;

  public GooglePlayBillingViewModel_Factory(
      Provider<GooglePlayBillingRepository> repositoryProvider, Provider<Messenger> messengerProvider,
      Provider<Loader> loaderProvider) {
    this.repositoryProvider = repositoryProvider;
    this.messengerProvider = messengerProvider;
    this.loaderProvider = loaderProvider;
  }

  @Override
  public GooglePlayBillingViewModel get() {
    // Messenger and loader are assigned only after construction, through the base class injector,
    // so they are still unset while the view model's constructor runs.
    GooglePlayBillingViewModel instance = newInstance(repositoryProvider.get());
    BaseViewModel_MembersInjector.injectMessenger(instance, messengerProvider.get());
    BaseViewModel_MembersInjector.injectLoader(instance, loaderProvider.get());
    return instance;
  }

  public static GooglePlayBillingViewModel_Factory create(
      Provider<GooglePlayBillingRepository> repositoryProvider, Provider<Messenger> messengerProvider,
      Provider<Loader> loaderProvider) {
    return new GooglePlayBillingViewModel_Factory(repositoryProvider, messengerProvider, loaderProvider);
  }

  public static GooglePlayBillingViewModel newInstance(GooglePlayBillingRepository repository) {
    return new GooglePlayBillingViewModel(repository);
  }
}
