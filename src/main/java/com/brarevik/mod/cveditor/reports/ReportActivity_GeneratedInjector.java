/*
 * Contract the component implements to fill in a ReportActivity's dependencies.
 */
package com.brarevik.mod.cveditor.reports;

public interface ReportActivity_GeneratedInjector {
  void injectReportActivity(ReportActivity reportActivity);
}
