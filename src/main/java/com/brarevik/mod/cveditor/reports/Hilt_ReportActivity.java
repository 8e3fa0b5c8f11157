/*
 * Injects this activity's dependencies through Hilt. The constructor registers a listener, so
 * inject() runs as soon as a context becomes available, and inject() has the generated component
 * fill in the ReportActivity fields.
 */
package com.brarevik.mod.cveditor.reports;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.brarevik.mod.cveditor.core.base.kotlin.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ReportActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_ReportActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag makes any later call return without injecting a second time.
    if (!injected) {
      injected = true;
      ((ReportActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectReportActivity(UnsafeCasts.<ReportActivity>unsafeCast(this));
    }
  }
}
