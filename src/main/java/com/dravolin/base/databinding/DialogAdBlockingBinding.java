/*
 * Typed view holder for the dialog_ad_blocking layout. It exposes the layout's main button, cancel
 * text, header, icon, title and details views as final fields. Its static inflate and bind methods
 * create an instance or attach one to an existing view. Every overload funnels into
 * ViewDataBinding.inflateInternal or the inherited bind with R.layout.dialog_ad_blocking, using
 * DataBindingUtil's default component when none is given. A concrete subclass fills the fields
 * from the parsed view tree.
 */
package com.dravolin.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.dravolin.base.R;

public abstract class DialogAdBlockingBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnBlockAds;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final View header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView txtDetails;

  @NonNull
  public final TextView txtTitle;

  /**
   * Called by the concrete subclass with views already located in the layout; _localFieldCount
   * tells the base class how many observable fields to track.
   */
  protected DialogAdBlockingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnBlockAds, TextView btnCancel, View header, ImageView icon,
      TextView txtDetails, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBlockAds = btnBlockAds;
    this.btnCancel = btnCancel;
    this.header = header;
    this.icon = icon;
    this.txtDetails = txtDetails;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static DialogAdBlockingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: when true the new tree is added to root,
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAdBlockingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component argument is passed through untyped to inflateInternal, which uses it when
    // creating the binding.
    return ViewDataBinding.<DialogAdBlockingBinding>inflateInternal(inflater, R.layout.dialog_ad_blocking, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAdBlockingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, this overload delegates to the detached variant below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAdBlockingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false yields a detached tree that gets no layout parameters from a
    // parent.
    return ViewDataBinding.<DialogAdBlockingBinding>inflateInternal(inflater, R.layout.dialog_ad_blocking, null, false, component);
  }

  public static DialogAdBlockingBinding bind(@NonNull View view) {
    // For views already inflated elsewhere, such as a dialog's content view; no new views are
    // created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAdBlockingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the binding mapper which binding class to build for the given view, so
    // the cast only holds for views from dialog_ad_blocking.
    return (DialogAdBlockingBinding)bind(component, view, R.layout.dialog_ad_blocking);
  }
}
