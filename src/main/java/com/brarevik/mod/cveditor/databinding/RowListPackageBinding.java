/*
 * Binds the row_list_package layout, a CardView root, to twelve child views: four LinearLayouts
 * plus back, a purchase button, a SimpleDraweeView and five TextViews. Callers either inflate the
 * layout here or pass a view that is already inflated to bind. bind resolves the children in a
 * fixed order and stops at the first absent one, throwing a NullPointerException that names it. A
 * binding exists only when every child was found, so all public fields are non-null for its whole
 * life.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class RowListPackageBinding implements ViewBinding {
  /**
   * The row's root, returned by getRoot. Unlike in some sibling bindings, back here is a separate
   * child LinearLayout, not this view.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Found by R.id.back among the root's descendants, so it is a distinct view from rootView.
   */
  @NonNull
  public final LinearLayout back;

  @NonNull
  public final Button btnPurchase;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final LinearLayout linearBtn;

  @NonNull
  public final LinearLayout linearJobs;

  @NonNull
  public final LinearLayout linearPosts;

  @NonNull
  public final LinearLayout linearResumes;

  @NonNull
  public final TextView txtDetails;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtUserJobs;

  @NonNull
  public final TextView txtUserPosts;

  @NonNull
  public final TextView txtUserResumes;

  private RowListPackageBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull Button btnPurchase, @NonNull SimpleDraweeView image, @NonNull LinearLayout linearBtn,
      @NonNull LinearLayout linearJobs, @NonNull LinearLayout linearPosts,
      @NonNull LinearLayout linearResumes, @NonNull TextView txtDetails,
      @NonNull TextView txtTitle, @NonNull TextView txtUserJobs, @NonNull TextView txtUserPosts,
      @NonNull TextView txtUserResumes) {
    this.rootView = rootView;
    this.back = back;
    this.btnPurchase = btnPurchase;
    this.image = image;
    this.linearBtn = linearBtn;
    this.linearJobs = linearJobs;
    this.linearPosts = linearPosts;
    this.linearResumes = linearResumes;
    this.txtDetails = txtDetails;
    this.txtTitle = txtTitle;
    this.txtUserJobs = txtUserJobs;
    this.txtUserPosts = txtUserPosts;
    this.txtUserResumes = txtUserResumes;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent. The row then gets no parent layout params until it is
   * added somewhere.
   */
  @NonNull
  public static RowListPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it only shapes the root's layout params during inflation. The view is
   * added by hand afterwards, and only when attachToParent is true, in which case parent must not
   * be null.
   */
  @NonNull
  public static RowListPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row's CardView, not the parent, which is
    // what bind and getRoot expect.
    View root = inflater.inflate(R.layout.row_list_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListPackageBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so once control leaves the block it holds the id that was not
    // found.
    int id;
    // Each lookup that comes back null breaks out to the error path below. For example, if the
    // first eight views exist but txt_title does not, id is R.id.txt_title at the break, and
    // txt_user_jobs, txt_user_posts and txt_user_resumes are never searched.
    missingId: {
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btn_purchase;
      Button btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linear_btn;
      LinearLayout linearBtn = ViewBindings.findChildViewById(rootView, id);
      if (linearBtn == null) {
        break missingId;
      }

      id = R.id.linear_jobs;
      LinearLayout linearJobs = ViewBindings.findChildViewById(rootView, id);
      if (linearJobs == null) {
        break missingId;
      }

      id = R.id.linear_posts;
      LinearLayout linearPosts = ViewBindings.findChildViewById(rootView, id);
      if (linearPosts == null) {
        break missingId;
      }

      id = R.id.linear_resumes;
      LinearLayout linearResumes = ViewBindings.findChildViewById(rootView, id);
      if (linearResumes == null) {
        break missingId;
      }

      id = R.id.txt_details;
      TextView txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_user_jobs;
      TextView txtUserJobs = ViewBindings.findChildViewById(rootView, id);
      if (txtUserJobs == null) {
        break missingId;
      }

      id = R.id.txt_user_posts;
      TextView txtUserPosts = ViewBindings.findChildViewById(rootView, id);
      if (txtUserPosts == null) {
        break missingId;
      }

      id = R.id.txt_user_resumes;
      TextView txtUserResumes = ViewBindings.findChildViewById(rootView, id);
      if (txtUserResumes == null) {
        break missingId;
      }

      // The root is cast to CardView only after all twelve lookups succeed. A root of any other
      // type throws ClassCastException here instead of the missing-view error.
      return new RowListPackageBinding((CardView) rootView, back, btnPurchase, image, linearBtn,
          linearJobs, linearPosts, linearResumes, txtDetails, txtTitle, txtUserJobs, txtUserPosts,
          txtUserResumes);
    }
    // Only a break reaches this. getResourceName maps the int id to its full resource name so the
    // exception message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
