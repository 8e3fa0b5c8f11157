/*
 * Declares the Dagger entry point that fills a BaseFragment's injected fields.
 */
package com.brarevik.mod.cveditor.core.base.kotlin;

public interface BaseFragment_GeneratedInjector {
  void injectBaseFragment(BaseFragment baseFragment);
}
