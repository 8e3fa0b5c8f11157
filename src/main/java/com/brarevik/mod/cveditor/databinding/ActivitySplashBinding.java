/*
 * Binds the activity_splash layout: a root LinearLayout holding a ViewPager, a CircleIndicator, a
 * FloatingActionButton and a start TextView, each found by id. inflate inflates the layout and
 * passes the root to bind, which returns a fully filled instance or throws naming the first
 * missing id.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.views.CircleIndicator;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnStart;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Typed as CircleIndicator from the app's own core views package. The view under
   * indicator_custom must be that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final CircleIndicator indicatorCustom;

  @NonNull
  public final ViewPager pager;

  private ActivitySplashBinding(@NonNull LinearLayout rootView, @NonNull TextView btnStart,
      @NonNull FloatingActionButton fab, @NonNull CircleIndicator indicatorCustom,
      @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.fab = fab;
    this.indicatorCustom = indicatorCustom;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params. Attachment happens after inflation so that bind receives
    // the layout's root, not the parent. An attachToParent of true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Same pattern as ActivitySettingsBinding: id holds the current lookup, so a break leaves it
    // at the one that failed. Example: with a missing pager, id stays at R.id.pager after three
    // successful lookups.
    missingId: {
      id = R.id.btn_start;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.indicator_custom;
      CircleIndicator indicatorCustom = ViewBindings.findChildViewById(rootView, id);
      if (indicatorCustom == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new ActivitySplashBinding((LinearLayout) rootView, btnStart, fab, indicatorCustom,
          pager);
    }
    // Turns the failed id into its resource name for the message, so bind never returns a partly
    // filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
