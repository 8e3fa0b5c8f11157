/*
 * Builds GooglePlayBillingRepository instances for Dagger from two providers, one for an Android
 * Context and one for a coroutine dispatcher. Each get() pulls one value from each provider and
 * passes both to newInstance. create() only wraps the providers, and newInstance builds a
 * repository straight from values the caller already has.
 */
package com.dravolin.base.payment.google;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GooglePlayBillingRepository_Factory implements Factory<GooglePlayBillingRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public GooglePlayBillingRepository_Factory(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public GooglePlayBillingRepository get() {
    // The providers are read on every call, so whether repositories are shared depends on how
    // those providers are scoped, not on this factory.
    return newInstance(contextProvider.get(), ioDispatcherProvider.get());
  }

  public static GooglePlayBillingRepository_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new GooglePlayBillingRepository_Factory(contextProvider, ioDispatcherProvider);
  }

  public static GooglePlayBillingRepository newInstance(Context context,
      CoroutineDispatcher ioDispatcher) {
    return new GooglePlayBillingRepository(context, ioDispatcher);
  }
}
