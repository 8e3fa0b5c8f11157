/*
 * Binds the row_list_post layout, a CardView root, to nineteen typed child views plus the root.
 * The children are image and text views, layout groups, two SimpleDraweeViews and a
 * LinkPreviewView from the app's own core package. bind first takes the root itself as back. It
 * then resolves each child by id in a fixed order and throws a NullPointerException naming the
 * first absent id. The two inflate methods only create the view hierarchy and hand it to bind, so
 * every binding passes the same checks whether it was inflated here or bound to an existing view.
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
import com.brarevik.mod.cveditor.core.link_preview.LinkPreviewView;
import com.facebook.drawee.view.SimpleDraweeView;

public final class RowListPostBinding implements ViewBinding {
  /**
   * The same object as back: bind stores the root in both fields.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Not looked up by id: bind casts the root into this field, so back, rootView and getRoot() all
   * refer to one CardView.
   */
  @NonNull
  public final CardView back;

  @NonNull
  public final ImageView imageLike;

  @NonNull
  public final ImageView imageOption;

  @NonNull
  public final LinearLayout linearAccount;

  @NonNull
  public final LinearLayout linearBtn;

  @NonNull
  public final LinearLayout linearComment;

  @NonNull
  public final LinearLayout linearLike;

  @NonNull
  public final LinearLayout linearPost;

  @NonNull
  public final LinearLayout linearViews;

  /**
   * A project-specific view type, found by the id R.id.linkPreview. The cast to it is implicit in
   * findChildViewById's generic return, so a view of another class under that id fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final LinkPreviewView linkPreview;

  /**
   * postImage and userImage share the same type but come from different ids, post_image and
   * user_image, so their lookups are independent.
   */
  @NonNull
  public final SimpleDraweeView postImage;

  @NonNull
  public final TextView txtCommentCount;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtLikeCount;

  @NonNull
  public final TextView txtMajorName;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtPost;

  @NonNull
  public final TextView txtViewCount;

  @NonNull
  public final SimpleDraweeView userImage;

  private RowListPostBinding(@NonNull CardView rootView, @NonNull CardView back,
      @NonNull ImageView imageLike, @NonNull ImageView imageOption,
      @NonNull LinearLayout linearAccount, @NonNull LinearLayout linearBtn,
      @NonNull LinearLayout linearComment, @NonNull LinearLayout linearLike,
      @NonNull LinearLayout linearPost, @NonNull LinearLayout linearViews,
      @NonNull LinkPreviewView linkPreview, @NonNull SimpleDraweeView postImage,
      @NonNull TextView txtCommentCount, @NonNull TextView txtDate, @NonNull TextView txtLikeCount,
      @NonNull TextView txtMajorName, @NonNull TextView txtName, @NonNull TextView txtPost,
      @NonNull TextView txtViewCount, @NonNull SimpleDraweeView userImage) {
    this.rootView = rootView;
    this.back = back;
    this.imageLike = imageLike;
    this.imageOption = imageOption;
    this.linearAccount = linearAccount;
    this.linearBtn = linearBtn;
    this.linearComment = linearComment;
    this.linearLike = linearLike;
    this.linearPost = linearPost;
    this.linearViews = linearViews;
    this.linkPreview = linkPreview;
    this.postImage = postImage;
    this.txtCommentCount = txtCommentCount;
    this.txtDate = txtDate;
    this.txtLikeCount = txtLikeCount;
    this.txtMajorName = txtMajorName;
    this.txtName = txtName;
    this.txtPost = txtPost;
    this.txtViewCount = txtViewCount;
    this.userImage = userImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets default layout params until a caller adds it to a
   * container.
   */
  @NonNull
  public static RowListPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is needed whenever attachToParent is true, since addView is then called on it. When
   * given, it only supplies layout params during inflation, because attachment is done by hand
   * after the view is created.
   */
  @NonNull
  public static RowListPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the row's own root, which bind requires because
    // it casts that view to CardView.
    View root = inflater.inflate(R.layout.row_list_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListPostBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so the error path can name the view that was not found.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a CardView therefore fails with
      // ClassCastException before any child is checked.
      CardView back = (CardView) rootView;

      // The lookups below run in this order, and the first null breaks out of the block. For
      // example, if image_like and image_option exist but linear_account does not, id is
      // R.id.linear_account at the break, and the sixteen later lookups are skipped.
      id = R.id.image_like;
      ImageView imageLike = ViewBindings.findChildViewById(rootView, id);
      if (imageLike == null) {
        break missingId;
      }

      id = R.id.image_option;
      ImageView imageOption = ViewBindings.findChildViewById(rootView, id);
      if (imageOption == null) {
        break missingId;
      }

      id = R.id.linear_account;
      LinearLayout linearAccount = ViewBindings.findChildViewById(rootView, id);
      if (linearAccount == null) {
        break missingId;
      }

      id = R.id.linear_btn;
      LinearLayout linearBtn = ViewBindings.findChildViewById(rootView, id);
      if (linearBtn == null) {
        break missingId;
      }

      id = R.id.linear_comment;
      LinearLayout linearComment = ViewBindings.findChildViewById(rootView, id);
      if (linearComment == null) {
        break missingId;
      }

      id = R.id.linear_like;
      LinearLayout linearLike = ViewBindings.findChildViewById(rootView, id);
      if (linearLike == null) {
        break missingId;
      }

      id = R.id.linear_post;
      LinearLayout linearPost = ViewBindings.findChildViewById(rootView, id);
      if (linearPost == null) {
        break missingId;
      }

      id = R.id.linear_views;
      LinearLayout linearViews = ViewBindings.findChildViewById(rootView, id);
      if (linearViews == null) {
        break missingId;
      }

      id = R.id.linkPreview;
      LinkPreviewView linkPreview = ViewBindings.findChildViewById(rootView, id);
      if (linkPreview == null) {
        break missingId;
      }

      id = R.id.post_image;
      SimpleDraweeView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.txt_comment_count;
      TextView txtCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentCount == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_like_count;
      TextView txtLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (txtLikeCount == null) {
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

      id = R.id.txt_post;
      TextView txtPost = ViewBindings.findChildViewById(rootView, id);
      if (txtPost == null) {
        break missingId;
      }

      id = R.id.txt_view_count;
      TextView txtViewCount = ViewBindings.findChildViewById(rootView, id);
      if (txtViewCount == null) {
        break missingId;
      }

      id = R.id.user_image;
      SimpleDraweeView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null views, so every field of the new
      // binding is set.
      return new RowListPostBinding((CardView) rootView, back, imageLike, imageOption, linearAccount,
          linearBtn, linearComment, linearLike, linearPost, linearViews, linkPreview, postImage,
          txtCommentCount, txtDate, txtLikeCount, txtMajorName, txtName, txtPost, txtViewCount,
          userImage);
    }
    // Only a break from the labeled block reaches here. getResourceName converts the int id into
    // its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
