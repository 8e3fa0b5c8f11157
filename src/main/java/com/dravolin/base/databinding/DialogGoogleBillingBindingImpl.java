/*
 * Concrete binding for dialog_google_billing without variables or expressions. The constructor
 * maps the root's tree into a six-slot array, gives slots 1 to 5 to the parent as named views and
 * keeps slot 0 as the root layout. The dirty-flag handling completes the binding lifecycle, but
 * executeBindings only resets the flag, so nothing on screen changes during a rebind.
 */
package com.dravolin.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.dravolin.base.R;

public class DialogGoogleBillingBindingImpl extends DialogGoogleBillingBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each view id's slot in the bindings array; slot 0 belongs to the root and needs no entry.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.header, 1);
    sViewsWithIds.put(R.id.txt_title, 2);
    sViewsWithIds.put(R.id.txt_name, 3);
    sViewsWithIds.put(R.id.btn_buy_now, 4);
    sViewsWithIds.put(R.id.btn_cancel, 5);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  public DialogGoogleBillingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 6 covers the root plus the five ids in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private DialogGoogleBillingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in the parent constructor's order; for example, slot 4 (btn_buy_now) comes
    // first and slot 2 (txt_title) last.
    super(bindingComponent, root, 0
      , (com.google.android.material.button.MaterialButton) bindings[4]
      , (android.widget.TextView) bindings[5]
      , (android.view.View) bindings[1]
      , (android.widget.TextView) bindings[3]
      , (android.widget.TextView) bindings[2]
      );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The binding is stored on the root view so it can be found again from that view.
    setRootTag(root);
    // invalidateAll narrows the all-ones initial flag to bit 0 and requests a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit suffices because there are no variables.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any id without storing anything.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observable fields, so this never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting under the lock used by invalidateAll keeps hasPendingBindings accurate across
      // threads.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
