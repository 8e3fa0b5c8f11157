/*
 * Inflates the row_list_user layout, or wraps a view already inflated from it, and exposes its
 * CardView root plus seven typed child views, including two SimpleDraweeView image holders and an
 * ImageView. Both inflate overloads hand the new view to bind, which checks the seven ids in a
 * fixed order. It builds the binding only when all are present; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The private constructor leaves bind as the only way in, so callers can use any public field
 * without a null check.
 */
public final class RowListUserBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final ImageView imageDelete;

  @NonNull
  public final SimpleDraweeView imageDrawer;

  @NonNull
  public final TextView txtDrawerAddress;

  @NonNull
  public final TextView txtDrawerMajor;

  @NonNull
  public final TextView txtDrawerName;

  @NonNull
  public final SimpleDraweeView userBackImage;

  private RowListUserBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull ImageView imageDelete, @NonNull SimpleDraweeView imageDrawer,
      @NonNull TextView txtDrawerAddress, @NonNull TextView txtDrawerMajor,
      @NonNull TextView txtDrawerName, @NonNull SimpleDraweeView userBackImage) {
    this.rootView = rootView;
    this.back = back;
    this.imageDelete = imageDelete;
    this.imageDrawer = imageDrawer;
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
  public static RowListUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params and the view is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowListUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the call returns the inflated root rather than
    // parent. The manual addView then attaches it, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.row_list_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListUserBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id held in "id".
    int id;
    missingId: {
      // Lookup order decides the error: if both image_delete and user_back_image are missing, only
      // image_delete is reported, because the block is left at the first failure.
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.image_delete;
      ImageView imageDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.image_drawer;
      SimpleDraweeView imageDrawer = ViewBindings.findChildViewById(rootView, id);
      if (imageDrawer == null) {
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

      // A root that is not a CardView fails this cast with ClassCastException after all seven
      // lookups succeed.
      return new RowListUserBinding((CardView) rootView, back, imageDelete, imageDrawer,
          txtDrawerAddress, txtDrawerMajor, txtDrawerName, userBackImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
