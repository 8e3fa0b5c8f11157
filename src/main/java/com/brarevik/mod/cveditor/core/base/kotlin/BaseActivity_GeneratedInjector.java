/*
 * Declares the Dagger entry point that fills a BaseActivity's injected fields.
 */
package com.brarevik.mod.cveditor.core.base.kotlin;

public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
