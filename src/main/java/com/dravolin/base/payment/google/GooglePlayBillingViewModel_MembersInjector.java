/*
 * Sets the two fields GooglePlayBillingViewModel inherits from the base view model, Messenger and
 * Loader. It reads one value from each held provider and hands the assignment to
 * BaseViewModel_MembersInjector. It adds no fields of its own, so its work matches the base
 * injector's.
 */
package com.dravolin.base.payment.google;

import com.dravolin.base.core.events.Loader;
import com.dravolin.base.core.events.Messenger;
import com.dravolin.base.ui.BaseViewModel_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GooglePlayBillingViewModel_MembersInjector implements MembersInjector<GooglePlayBillingViewModel> {
  private final Provider<Messenger> messengerProvider;

  private final Provider<Loader> loaderProvider;

  public GooglePlayBillingViewModel_MembersInjector(Provider<Messenger> messengerProvider,
      Provider<Loader> loaderProvider) {
    this.messengerProvider = messengerProvider;
    this.loaderProvider = loaderProvider;
  }

  public static MembersInjector<GooglePlayBillingViewModel> create(
      Provider<Messenger> messengerProvider, Provider<Loader> loaderProvider) {
    return new GooglePlayBillingViewModel_MembersInjector(messengerProvider, loaderProvider);
  }

  @Override
  public void injectMembers(GooglePlayBillingViewModel instance) {
    // Messenger is set before Loader, the same order the view model factory's get() uses.
    BaseViewModel_MembersInjector.injectMessenger(instance, messengerProvider.get());
    BaseViewModel_MembersInjector.injectLoader(instance, loaderProvider.get());
  }
}
