/*
 * Dagger Factory for the CoroutineDispatcher returned by BaseModule.provideCoroutineDispatcher. It
 * needs no inputs, so create() returns one shared factory from a holder class, and each get() asks
 * the module again.
 */
package com.dravolin.base.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BaseModule_ProvideCoroutineDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideCoroutineDispatcher();
  }

  public static BaseModule_ProvideCoroutineDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideCoroutineDispatcher() {
    // If the module returns null, this throws here rather than passing null to consumers.
    return Preconditions.checkNotNullFromProvides(BaseModule.INSTANCE.provideCoroutineDispatcher());
  }

  private static final class InstanceHolder {
    private static final BaseModule_ProvideCoroutineDispatcherFactory INSTANCE = new BaseModule_ProvideCoroutineDispatcherFactory();
  }
}
