/*
 * Dagger Factory that builds an ImageLoadingManager from a Context supplied by contextProvider.
 * get() asks the provider for the Context on each call and builds a new manager. newInstance skips
 * the provider for callers that already hold a Context.
 */
package com.dravolin.base.core.utils.image;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageLoadingManager_Factory implements Factory<ImageLoadingManager> {
  private final Provider<Context> contextProvider;

  public ImageLoadingManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageLoadingManager get() {
    return newInstance(contextProvider.get());
  }

  public static ImageLoadingManager_Factory create(Provider<Context> contextProvider) {
    return new ImageLoadingManager_Factory(contextProvider);
  }

  public static ImageLoadingManager newInstance(Context context) {
    return new ImageLoadingManager(context);
  }
}
