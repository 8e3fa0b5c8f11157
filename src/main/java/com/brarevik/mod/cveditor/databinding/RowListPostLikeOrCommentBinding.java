/*
 * Binds the row_list_post_like_or_comment layout, a CardView root, to eight child views found by
 * id: two LinearLayouts, a SimpleDraweeView, an ImageView and four TextViews. The inflate methods
 * create the hierarchy and pass it to bind, and bind resolves each child in turn. If any child is
 * absent, bind throws a NullPointerException naming the first missing id instead of returning a
 * partly filled binding.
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

public final class RowListPostLikeOrCommentBinding implements ViewBinding {
  /**
   * The row root, handed out by getRoot. Here back is a separate child view, not this root.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Looked up by R.id.back, so it must exist under the root. A row that lacks it fails to bind.
   */
  @NonNull
  public final LinearLayout back;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final ImageView imageDelete;

  @NonNull
  public final LinearLayout linearUser;

  @NonNull
  public final TextView txtComment;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtMajorName;

  @NonNull
  public final TextView txtName;

  private RowListPostLikeOrCommentBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull SimpleDraweeView image, @NonNull ImageView imageDelete,
      @NonNull LinearLayout linearUser, @NonNull TextView txtComment, @NonNull TextView txtDate,
      @NonNull TextView txtMajorName, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.back = back;
    this.image = image;
    this.imageDelete = imageDelete;
    this.linearUser = linearUser;
    this.txtComment = txtComment;
    this.txtDate = txtDate;
    this.txtMajorName = txtMajorName;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListPostLikeOrCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when not null, only supplies layout params during inflation. The actual add happens
   * afterwards and only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static RowListPostLikeOrCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the row itself, so bind receives the CardView
    // root rather than the parent.
    View root = inflater.inflate(R.layout.row_list_post_like_or_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListPostLikeOrCommentBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the error path can report it.
    int id;
    // The first lookup that returns null breaks out of this block. For example, if back, image and
    // image_delete are found but linear_user is not, id is R.id.linear_user when the exception is
    // built, and the remaining four lookups never run.
    missingId: {
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_delete;
      ImageView imageDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.linear_user;
      LinearLayout linearUser = ViewBindings.findChildViewById(rootView, id);
      if (linearUser == null) {
        break missingId;
      }

      id = R.id.txt_comment;
      TextView txtComment = ViewBindings.findChildViewById(rootView, id);
      if (txtComment == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_major_name;
      TextView txtMajorName = ViewBindings.findChildViewById(rootView, id);
      if (txtMajorName == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The root is cast to CardView only after all eight children are found. A different root
      // type throws ClassCastException at this point.
      return new RowListPostLikeOrCommentBinding((CardView) rootView, back, image, imageDelete,
          linearUser, txtComment, txtDate, txtMajorName, txtName);
    }
    // Only a break leads here. getResourceName gives the full resource name of the missing id for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
