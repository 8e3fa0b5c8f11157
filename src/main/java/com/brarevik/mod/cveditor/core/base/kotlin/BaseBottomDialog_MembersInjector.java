/*
 * Fills a BaseBottomDialog's two injected fields: the preferences through
 * CoreBottomDialog_MembersInjector, then the AppContainer directly. A value is taken from each
 * provider on every injectMembers call.
 */
package com.brarevik.mod.cveditor.core.base.kotlin;

import com.dravolin.base.data.preference.BasePreferences;
import com.dravolin.base.ui.core.CoreBottomDialog_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseBottomDialog_MembersInjector implements MembersInjector<BaseBottomDialog> {
  private final Provider<BasePreferences> spProvider;

  private final Provider<AppContainer> containerProvider;

  public BaseBottomDialog_MembersInjector(Provider<BasePreferences> spProvider,
      Provider<AppContainer> containerProvider) {
    this.spProvider = spProvider;
    this.containerProvider = containerProvider;
  }

  public static MembersInjector<BaseBottomDialog> create(Provider<BasePreferences> spProvider,
      Provider<AppContainer> containerProvider) {
    return new BaseBottomDialog_MembersInjector(spProvider, containerProvider);
  }

  @Override
  public void injectMembers(BaseBottomDialog instance) {
    CoreBottomDialog_MembersInjector.injectSp(instance, spProvider.get());
    injectContainer(instance, containerProvider.get());
  }

  /**
   * Static so the container alone can be set; the direct write needs container to be visible from
   * this package.
   */
  public static void injectContainer(BaseBottomDialog instance, AppContainer container) {
    instance.container = container;
  }
}
