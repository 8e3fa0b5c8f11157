/*
 * Registers GooglePlayBillingViewModel with Hilt's view model lookup. BindsModule puts the view
 * model into a map keyed by its fully qualified class name, and KeyModule adds that same name to a
 * set of keys.
 */
package com.dravolin.base.payment.google;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GooglePlayBillingViewModel_HiltModules {
  private GooglePlayBillingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.dravolin.base.payment.google.GooglePlayBillingViewModel")
    public abstract ViewModel binds(GooglePlayBillingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string must match the StringKey on binds exactly, or the key set and the view model
      // map would disagree.
      return "com.dravolin.base.payment.google.GooglePlayBillingViewModel";
    }
  }
}
