package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.views.TouchImageView;
import com.google.android.material.appbar.AppBarLayout;

/*
 *
 * This class generated based on the following layout file:
 *
 *   - res/layout/activity_image_view.xml
 *
 */
public final class ActivityImageViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TouchImageView imageView;

  @NonNull
  public final LinearLayout linearDetails;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtDetails;

  private ActivityImageViewBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbar, @NonNull TouchImageView imageView, @NonNull LinearLayout linearDetails, @NonNull Toolbar toolbar, @NonNull TextView txtDetails) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.imageView = imageView;
    this.linearDetails = linearDetails;
    this.toolbar = toolbar;
    this.txtDetails = txtDetails;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.image_view;
      TouchImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linear_details;
      LinearLayout linearDetails = ViewBindings.findChildViewById(rootView, id);
      if (linearDetails == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_details;
      TextView txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      return new ActivityImageViewBinding((RelativeLayout) rootView, appbar, imageView, linearDetails, toolbar, txtDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
