/*
 * Inflates the row_list_user_full layout, or wraps a view already inflated from it, and exposes
 * the CardView root and eight typed children, among them a RelativeLayout under btn_message and
 * two SimpleDraweeView images. The inflate overloads produce the view and pass it to bind, which
 * resolves the eight ids one by one. It constructs the binding only after every lookup succeeds;
 * the first absent id ends the search and is reported in a NullPointerException.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * bind is the only caller of the private constructor, so each public field holds a view that was
 * found under the root.
 */
public final class RowListUserFullBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final RelativeLayout btnMessage;

  @NonNull
  public final SimpleDraweeView imageDrawer;

  @NonNull
  public final TextView txtAd;

  @NonNull
  public final TextView txtDrawerAddress;

  @NonNull
  public final TextView txtDrawerMajor;

  @NonNull
  public final TextView txtDrawerName;

  @NonNull
  public final SimpleDraweeView userBackImage;

  private RowListUserFullBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull RelativeLayout btnMessage, @NonNull SimpleDraweeView imageDrawer,
      @NonNull TextView txtAd, @NonNull TextView txtDrawerAddress, @NonNull TextView txtDrawerMajor,
      @NonNull TextView txtDrawerName, @NonNull SimpleDraweeView userBackImage) {
    this.rootView = rootView;
    this.back = back;
    this.btnMessage = btnMessage;
    this.imageDrawer = imageDrawer;
    this.txtAd = txtAd;
    this.txtDrawerAddress = txtDrawerAddress;
    this.txtDrawerMajor = txtDrawerMajor;
    this.txtDrawerName = txtDrawerName;
    this.userBackImage = userBackImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListUserFullBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowListUserFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the row's own root, which bind needs.
    // Attaching happens next by hand, and a null parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.row_list_user_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListUserFullBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id held in "id".
    int id;
    missingId: {
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The type here must match the declared field. Because findChildViewById is generic, a
      // btn_message view of another class surfaces as ClassCastException at this assignment rather
      // than as a missing id.
      id = R.id.btn_message;
      RelativeLayout btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.image_drawer;
      SimpleDraweeView imageDrawer = ViewBindings.findChildViewById(rootView, id);
      if (imageDrawer == null) {
        break missingId;
      }

      id = R.id.txt_ad;
      TextView txtAd = ViewBindings.findChildViewById(rootView, id);
      if (txtAd == null) {
        break missingId;
      }

      id = R.id.txt_drawer_address;
      TextView txtDrawerAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtDrawerAddress == null) {
        break missingId;
      }

      id = R.id.txt_drawer_major;
      TextView txtDrawerMajor = ViewBindings.findChildViewById(rootView, id);
      if (txtDrawerMajor == null) {
        break missingId;
      }

      id = R.id.txt_drawer_name;
      TextView txtDrawerName = ViewBindings.findChildViewById(rootView, id);
      if (txtDrawerName == null) {
        break missingId;
      }

      id = R.id.user_back_image;
      SimpleDraweeView userBackImage = ViewBindings.findChildViewById(rootView, id);
      if (userBackImage == null) {
        break missingId;
      }

      // The CardView cast throws ClassCastException if the layout's root is some other view type.
      return new RowListUserFullBinding((CardView) rootView, back, btnMessage, imageDrawer, txtAd,
          txtDrawerAddress, txtDrawerMajor, txtDrawerName, userBackImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
