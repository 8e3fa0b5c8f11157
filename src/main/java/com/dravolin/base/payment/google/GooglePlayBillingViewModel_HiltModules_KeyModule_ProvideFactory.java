/*
 * Dagger factory for the key string that KeyModule contributes. It keeps no state, so create()
 * always returns one shared instance.
 */
package com.dravolin.base.payment.google;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GooglePlayBillingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static GooglePlayBillingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Dagger's checkNotNullFromProvides throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(GooglePlayBillingViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class builds the shared instance on first use, relying on JVM class initialization.
   */
  private static final class InstanceHolder {
    private static final GooglePlayBillingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GooglePlayBillingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
