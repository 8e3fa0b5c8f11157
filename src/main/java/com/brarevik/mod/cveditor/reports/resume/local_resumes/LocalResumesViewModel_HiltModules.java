/*
 * Registers LocalResumesViewModel with Hilt: BindsModule puts the instance into the view model map
 * keyed by the class's full name, and KeyModule adds that same name to a string set. Both strings
 * have to stay identical so the key and the map entry refer to one view model.
 */
package com.brarevik.mod.cveditor.reports.resume.local_resumes;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LocalResumesViewModel_HiltModules {
  /**
   * The private constructors keep these holder classes from being instantiated.
   */
  private LocalResumesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.brarevik.mod.cveditor.reports.resume.local_resumes.LocalResumesViewModel")
    public abstract ViewModel binds(LocalResumesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.brarevik.mod.cveditor.reports.resume.local_resumes.LocalResumesViewModel";
    }
  }
}
