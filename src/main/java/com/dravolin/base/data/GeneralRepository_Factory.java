/*
 * Dagger Factory that builds a GeneralRepository from four providers: a GeneralApi, a FileManager,
 * a Context and a CoroutineDispatcher. Each get() takes one value from each provider and passes
 * them all to the constructor, so every call builds a fresh repository. The static newInstance
 * builds one directly from dependencies the caller already holds.
 */
package com.dravolin.base.data;

import android.content.Context;

import com.dravolin.base.core.utils.FileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GeneralRepository_Factory implements Factory<GeneralRepository> {
  private final Provider<GeneralApi> generalApiProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public GeneralRepository_Factory(Provider<GeneralApi> generalApiProvider,
      Provider<FileManager> fileManagerProvider, Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.generalApiProvider = generalApiProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public GeneralRepository get() {
    // The providers are called in the constructor's argument order: api, file manager, context,
    // dispatcher. Any of them may itself build a new object on each call.
    return newInstance(generalApiProvider.get(), fileManagerProvider.get(), contextProvider.get(), ioDispatcherProvider.get());
  }

  public static GeneralRepository_Factory create(Provider<GeneralApi> generalApiProvider,
      Provider<FileManager> fileManagerProvider, Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new GeneralRepository_Factory(generalApiProvider, fileManagerProvider, contextProvider, ioDispatcherProvider);
  }

  /**
   * This static path does not use the providers. Its argument order must match the
   * GeneralRepository constructor exactly, because the last three parameters are of different
   * types but the first must be the GeneralApi.
   */
  public static GeneralRepository newInstance(GeneralApi generalApi, FileManager fileManager,
      Context context, CoroutineDispatcher ioDispatcher) {
    return new GeneralRepository(generalApi, fileManager, context, ioDispatcher);
  }
}
