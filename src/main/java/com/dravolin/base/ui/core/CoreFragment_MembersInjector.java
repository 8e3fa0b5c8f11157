/*
 * Sets the only injected field of CoreFragment, its BasePreferences reference sp, by reading the
 * held provider once per injectMembers call.
 */
package com.dravolin.base.ui.core;

import com.dravolin.base.data.preference.BasePreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoreFragment_MembersInjector implements MembersInjector<CoreFragment> {
  private final Provider<BasePreferences> spProvider;

  public CoreFragment_MembersInjector(Provider<BasePreferences> spProvider) {
    this.spProvider = spProvider;
  }

  public static MembersInjector<CoreFragment> create(Provider<BasePreferences> spProvider) {
    return new CoreFragment_MembersInjector(spProvider);
  }

  @Override
  public void injectMembers(CoreFragment instance) {
    injectSp(instance, spProvider.get());
  }

  /**
   * Static, so the field can be set from a ready value without a provider. Whatever value is
   * passed is stored.
   */
  public static void injectSp(CoreFragment instance, BasePreferences sp) {
    instance.sp = sp;
  }
}
