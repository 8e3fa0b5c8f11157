/*
 * Dagger factory that builds a LocalResumesRepository from three providers: a Context, the
 * AppContainer and a CoroutineDispatcher for I/O work. create() wires the providers in, and each
 * get() call pulls a value from every provider and constructs a new repository through
 * newInstance.
 */
package com.brarevik.mod.cveditor.reports.resume.local_resumes;

import android.content.Context;

import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LocalResumesRepository_Factory implements Factory<LocalResumesRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<AppContainer> containerProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public LocalResumesRepository_Factory(Provider<Context> contextProvider,
      Provider<AppContainer> containerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.containerProvider = containerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public LocalResumesRepository get() {
    // Provider values are passed in the same order as the repository constructor's parameters.
    return newInstance(contextProvider.get(), containerProvider.get(), ioDispatcherProvider.get());
  }

  public static LocalResumesRepository_Factory create(Provider<Context> contextProvider,
      Provider<AppContainer> containerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new LocalResumesRepository_Factory(contextProvider, containerProvider, ioDispatcherProvider);
  }

  /**
   * Lets a caller build the repository directly from already-resolved values, without providers.
   */
  public static LocalResumesRepository newInstance(Context context, AppContainer container,
      CoroutineDispatcher ioDispatcher) {
    return new LocalResumesRepository(context, container, ioDispatcher);
  }
}
