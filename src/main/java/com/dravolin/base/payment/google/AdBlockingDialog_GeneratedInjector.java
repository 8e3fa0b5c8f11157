/*
 * Entry point the dependency graph calls to inject an AdBlockingDialog.
 */
package com.dravolin.base.payment.google;

public interface AdBlockingDialog_GeneratedInjector {
  void injectAdBlockingDialog(AdBlockingDialog adBlockingDialog);
}
