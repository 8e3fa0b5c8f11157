/*
 * Wraps the resume list item layout, whose root is a LinearLayout, and exposes typed references to
 * its name, status and details text, its edit, delete and bookmark icons, and two image views, a
 * plain ImageView and a Fresco SimpleDraweeView. The inflate overloads create the tree and pass it
 * to bind, which resolves every child in a fixed order and either returns a complete instance or
 * throws naming the first id it could not find. No field of a built instance is null.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The private constructor leaves bind and the inflate methods as the only ways to get an instance.
 */
public final class RowListResumeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final ImageView imageBookmark;

  @NonNull
  public final ImageView imageDelete;

  @NonNull
  public final ImageView imageEdit;

  @NonNull
  public final LinearLayout linearBtn;

  @NonNull
  public final CardView linearImage;

  @NonNull
  public final RelativeLayout linearPoint;

  /**
   * Typed as plain View, so bind accepts any view type under linear_point_end.
   */
  @NonNull
  public final View linearPointEnd;

  @NonNull
  public final ImageView localImage;

  /**
   * Fresco's SimpleDraweeView; bind only checks that a view of this type is present and sets no
   * image on it.
   */
  @NonNull
  public final SimpleDraweeView serverImage;

  @NonNull
  public final TextView txtDetails;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtStatus;

  private RowListResumeItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout back,
      @NonNull ImageView imageBookmark, @NonNull ImageView imageDelete, @NonNull ImageView imageEdit,
      @NonNull LinearLayout linearBtn, @NonNull CardView linearImage,
      @NonNull RelativeLayout linearPoint, @NonNull View linearPointEnd,
      @NonNull ImageView localImage, @NonNull SimpleDraweeView serverImage,
      @NonNull TextView txtDetails, @NonNull TextView txtName, @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.back = back;
    this.imageBookmark = imageBookmark;
    this.imageDelete = imageDelete;
    this.imageEdit = imageEdit;
    this.linearBtn = linearBtn;
    this.linearImage = linearImage;
    this.linearPoint = linearPoint;
    this.linearPointEnd = linearPointEnd;
    this.localImage = localImage;
    this.serverImage = serverImage;
    this.txtDetails = txtDetails;
    this.txtName = txtName;
    this.txtStatus = txtStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes yield no LayoutParams until the view is
   * added somewhere.
   */
  @NonNull
  public static RowListResumeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static RowListResumeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the inflated view; with true the inflater
    // would return parent, which bind could not treat as this layout's LinearLayout root.
    View root = inflater.inflate(R.layout.row_list_resume_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root containing all thirteen listed ids; the first absent one ends the
   * lookup with NullPointerException.
   */
  @NonNull
  public static RowListResumeItemBinding bind(@NonNull View rootView) {
    int id;
    // On failure a break leaves id set to the missing view's id and skips the return at the end of
    // the block.
    missingId: {
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.image_bookmark;
      ImageView imageBookmark = ViewBindings.findChildViewById(rootView, id);
      if (imageBookmark == null) {
        break missingId;
      }

      id = R.id.image_delete;
      ImageView imageDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.image_edit;
      ImageView imageEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageEdit == null) {
        break missingId;
      }

      id = R.id.linear_btn;
      LinearLayout linearBtn = ViewBindings.findChildViewById(rootView, id);
      if (linearBtn == null) {
        break missingId;
      }

      // linear_image is looked up as a CardView, so a different view type under that id throws
      // ClassCastException here rather than the missing-view exception.
      id = R.id.linear_image;
      CardView linearImage = ViewBindings.findChildViewById(rootView, id);
      if (linearImage == null) {
        break missingId;
      }

      id = R.id.linear_point;
      RelativeLayout linearPoint = ViewBindings.findChildViewById(rootView, id);
      if (linearPoint == null) {
        break missingId;
      }

      id = R.id.linear_point_end;
      View linearPointEnd = ViewBindings.findChildViewById(rootView, id);
      if (linearPointEnd == null) {
        break missingId;
      }

      id = R.id.local_image;
      ImageView localImage = ViewBindings.findChildViewById(rootView, id);
      if (localImage == null) {
        break missingId;
      }

      id = R.id.server_image;
      SimpleDraweeView serverImage = ViewBindings.findChildViewById(rootView, id);
      if (serverImage == null) {
        break missingId;
      }

      id = R.id.txt_details;
      TextView txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      return new RowListResumeItemBinding((LinearLayout) rootView, back, imageBookmark, imageDelete,
          imageEdit, linearBtn, linearImage, linearPoint, linearPointEnd, localImage, serverImage,
          txtDetails, txtName, txtStatus);
    }
    // Resolves id to a name such as com.brarevik.mod.cveditor:id/server_image for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
