/*
 * Contract the component implements to fill in a ReportsCardFragment's dependencies.
 */
package com.brarevik.mod.cveditor.reports.business_card;

public interface ReportsCardFragment_GeneratedInjector {
  void injectReportsCardFragment(ReportsCardFragment reportsCardFragment);
}
