/*
 * Sets the only injected field of CoreBottomDialog, its BasePreferences reference sp, by reading
 * the held provider once per injectMembers call.
 */
package com.dravolin.base.ui.core;

import com.dravolin.base.data.preference.BasePreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoreBottomDialog_MembersInjector implements MembersInjector<CoreBottomDialog> {
  private final Provider<BasePreferences> spProvider;

  public CoreBottomDialog_MembersInjector(Provider<BasePreferences> spProvider) {
    this.spProvider = spProvider;
  }

  public static MembersInjector<CoreBottomDialog> create(Provider<BasePreferences> spProvider) {
    return new CoreBottomDialog_MembersInjector(spProvider);
  }

  @Override
  public void injectMembers(CoreBottomDialog instance) {
    injectSp(instance, spProvider.get());
  }

  /**
   * Static, so the field can be set from a ready value without a provider. Whatever value is
   * passed is stored.
   */
  public static void injectSp(CoreBottomDialog instance, BasePreferences sp) {
    instance.sp = sp;
  }
}
