/*
 * Typed view holder for the dialog_google_billing layout. It exposes the buy button, cancel text,
 * header, name text and title text as final fields, with no image view. Its static inflate and
 * bind overloads all route to ViewDataBinding.inflateInternal or the inherited bind using
 * R.layout.dialog_google_billing. DataBindingUtil's default component is supplied when the caller
 * gives none, and the concrete subclass assigns the fields after locating the views.
 */
package com.dravolin.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.dravolin.base.R;

public abstract class DialogGoogleBillingBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnBuyNow;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final View header;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtTitle;

  /**
   * The subclass calls this with views already found in the inflated tree; _localFieldCount sets
   * how many observable fields the base class tracks.
   */
  protected DialogGoogleBillingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnBuyNow, TextView btnCancel, View header, TextView txtName,
      TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBuyNow = btnBuyNow;
    this.btnCancel = btnCancel;
    this.header = header;
    this.txtName = txtName;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static DialogGoogleBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot works as in LayoutInflater: true adds the tree to root, false uses root only
    // for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogGoogleBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is forwarded untyped and used when the binding object is created.
    return ViewDataBinding.<DialogGoogleBillingBinding>inflateInternal(inflater, R.layout.dialog_google_billing, root, attachToRoot, component);
  }

  @NonNull
  public static DialogGoogleBillingBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes to the parentless overload, giving a tree with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogGoogleBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false produce a detached view tree without parent layout parameters.
    return ViewDataBinding.<DialogGoogleBillingBinding>inflateInternal(inflater, R.layout.dialog_google_billing, null, false, component);
  }

  public static DialogGoogleBillingBinding bind(@NonNull View view) {
    // Wraps views that already exist instead of inflating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogGoogleBillingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class the mapper builds, so the cast holds only for
    // views inflated from dialog_google_billing.
    return (DialogGoogleBillingBinding)bind(component, view, R.layout.dialog_google_billing);
  }
}
