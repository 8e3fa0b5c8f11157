/*
 * Declares the Dagger entry point that fills a BaseBottomDialog's injected fields.
 */
package com.brarevik.mod.cveditor.core.base.kotlin;

public interface BaseBottomDialog_GeneratedInjector {
  void injectBaseBottomDialog(BaseBottomDialog baseBottomDialog);
}
