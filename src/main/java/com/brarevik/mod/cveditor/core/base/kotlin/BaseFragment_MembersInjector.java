/*
 * Fills a BaseFragment's two injected fields: the preferences through
 * CoreFragment_MembersInjector, then the AppContainer directly. A value is taken from each
 * provider on every injectMembers call.
 */
package com.brarevik.mod.cveditor.core.base.kotlin;

import com.dravolin.base.data.preference.BasePreferences;
import com.dravolin.base.ui.core.CoreFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<BasePreferences> spProvider;

  private final Provider<AppContainer> containerProvider;

  public BaseFragment_MembersInjector(Provider<BasePreferences> spProvider,
      Provider<AppContainer> containerProvider) {
    this.spProvider = spProvider;
    this.containerProvider = containerProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<BasePreferences> spProvider,
      Provider<AppContainer> containerProvider) {
    return new BaseFragment_MembersInjector(spProvider, containerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    CoreFragment_MembersInjector.injectSp(instance, spProvider.get());
    injectContainer(instance, containerProvider.get());
  }

  /**
   * Static so the container alone can be set; the direct write needs container to be visible from
   * this package.
   */
  public static void injectContainer(BaseFragment instance, AppContainer container) {
    instance.container = container;
  }
}
