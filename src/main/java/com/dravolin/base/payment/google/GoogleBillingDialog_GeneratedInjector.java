/*
 * Entry point the dependency graph calls to inject a GoogleBillingDialog.
 */
package com.dravolin.base.payment.google;

public interface GoogleBillingDialog_GeneratedInjector {
  void injectGoogleBillingDialog(GoogleBillingDialog googleBillingDialog);
}
