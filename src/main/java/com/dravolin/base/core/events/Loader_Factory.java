/*
 * Dagger Factory that builds a new Loader on every get(). create() returns one shared factory,
 * kept in a holder class that loads lazily.
 */
package com.dravolin.base.core.events;

import dagger.internal.Factory;

public final class Loader_Factory implements Factory<Loader> {
  @Override
  public Loader get() {
    return newInstance();
  }

  public static Loader_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Loader newInstance() {
    return new Loader();
  }

  private static final class InstanceHolder {
    private static final Loader_Factory INSTANCE = new Loader_Factory();
  }
}
