/*
 * Binds the activity_add_post layout: a LinearLayout root holding the txtPost edit text, the
 * checkLock checkbox, the Send text view, the addImage, image and imageDelete image views, and two
 * CardView containers, linearBtn and linearImage. Both inflate overloads end in bind, which
 * resolves each child in turn and passes them to the private constructor. The root is exposed only
 * through getRoot().
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class ActivityAddPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView Send;

  @NonNull
  public final ImageView addImage;

  @NonNull
  public final CheckBox checkLock;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageDelete;

  /**
   * Typed as CardView, so the view carrying linear_btn must be one, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final CardView linearBtn;

  @NonNull
  public final CardView linearImage;

  @NonNull
  public final EditText txtPost;

  private ActivityAddPostBinding(@NonNull LinearLayout rootView, @NonNull TextView Send,
      @NonNull ImageView addImage, @NonNull CheckBox checkLock, @NonNull ImageView image,
      @NonNull ImageView imageDelete, @NonNull CardView linearBtn, @NonNull CardView linearImage,
      @NonNull EditText txtPost) {
    this.rootView = rootView;
    this.Send = Send;
    this.addImage = addImage;
    this.checkLock = checkLock;
    this.image = image;
    this.imageDelete = imageDelete;
    this.linearBtn = linearBtn;
    this.linearImage = linearImage;
    this.txtPost = txtPost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attachment is left to the addView below, because
    // passing true would make inflate return the parent, and bind must receive the inflated root
    // itself.
    View root = inflater.inflate(R.layout.activity_add_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddPostBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // The labelled block turns each null check into a jump to the shared error path below, instead
    // of repeating the throw.
    missingId: {
      id = R.id.Send;
      TextView Send = ViewBindings.findChildViewById(rootView, id);
      if (Send == null) {
        break missingId;
      }

      id = R.id.add_image;
      ImageView addImage = ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.check_lock;
      CheckBox checkLock = ViewBindings.findChildViewById(rootView, id);
      if (checkLock == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_delete;
      ImageView imageDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.linear_btn;
      CardView linearBtn = ViewBindings.findChildViewById(rootView, id);
      if (linearBtn == null) {
        break missingId;
      }

      id = R.id.linear_image;
      CardView linearImage = ViewBindings.findChildViewById(rootView, id);
      if (linearImage == null) {
        break missingId;
      }

      id = R.id.txt_post;
      EditText txtPost = ViewBindings.findChildViewById(rootView, id);
      if (txtPost == null) {
        break missingId;
      }

      // The root is cast here directly, so a root that is not a LinearLayout throws
      // ClassCastException only after all eight child lookups have succeeded.
      return new ActivityAddPostBinding((LinearLayout) rootView, Send, addImage, checkLock, image,
          imageDelete, linearBtn, linearImage, txtPost);
    }
    // id still holds the failed lookup. With check_lock missing, Send and add_image pass and the
    // third lookup breaks, so the message names check_lock even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
