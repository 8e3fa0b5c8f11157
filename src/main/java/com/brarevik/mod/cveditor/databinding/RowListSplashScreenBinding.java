/*
 * Binds the splash screen layout, whose LinearLayout root is also exposed as back, together with
 * an image, a RelativeLayout icon holder and two text views. inflate builds the tree and bind
 * resolves the children, throwing with the resource name of the first one missing.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

/**
 * Private constructor; rootView and back refer to the same object once bind has run.
 */
public final class RowListSplashScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same view that getRoot returns, so a change made through one is visible through the other.
   */
  @NonNull
  public final LinearLayout back;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout linearIcon;

  @NonNull
  public final TextView txt1;

  @NonNull
  public final TextView txt2;

  private RowListSplashScreenBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout back,
      @NonNull ImageView image, @NonNull RelativeLayout linearIcon, @NonNull TextView txt1,
      @NonNull TextView txt2) {
    this.rootView = rootView;
    this.back = back;
    this.image = image;
    this.linearIcon = linearIcon;
    this.txt1 = txt1;
    this.txt2 = txt2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent; the root's layout_ attributes produce no LayoutParams until it is
   * added to a container.
   */
  @NonNull
  public static RowListSplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowListSplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated LinearLayout that bind casts; attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.row_list_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a LinearLayout, before any child lookup, and
   * NullPointerException naming the first missing view of image, linear_icon, txt1 and txt2.
   */
  @NonNull
  public static RowListSplashScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the "back" layout.
      LinearLayout linear0 = (LinearLayout) rootView;
      // Taken from the root directly because findChildViewById searches only below the root and
      // would not find it; this step cannot fail, so id is first set by the image lookup.
      LinearLayout back = linear0;

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linear_icon;
      RelativeLayout linearIcon = ViewBindings.findChildViewById(rootView, id);
      if (linearIcon == null) {
        break missingId;
      }

      id = R.id.txt1;
      TextView txt1 = ViewBindings.findChildViewById(rootView, id);
      if (txt1 == null) {
        break missingId;
      }

      id = R.id.txt2;
      TextView txt2 = ViewBindings.findChildViewById(rootView, id);
      if (txt2 == null) {
        break missingId;
      }

      return new RowListSplashScreenBinding((LinearLayout) rootView, back, image, linearIcon, txt1,
          txt2);
    }
    // id is always assigned before any break reaches here, since back needs no lookup and every
    // break follows an id assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
