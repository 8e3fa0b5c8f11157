/*
 * Dagger factory for the view model key string, exposed as one shared instance that is created
 * lazily.
 */
package com.brarevik.mod.cveditor.reports.resume.local_resumes;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalResumesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LocalResumesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized on the first create() call, which builds the single instance
    // without locking.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method ever returns null instead of passing null on.
    return Preconditions.checkNotNullFromProvides(LocalResumesViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final LocalResumesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LocalResumesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
