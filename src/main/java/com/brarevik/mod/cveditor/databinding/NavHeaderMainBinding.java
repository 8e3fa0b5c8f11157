/*
 * Gives typed access to fifteen views inside the nav_header_main layout, whose root is a
 * RelativeLayout. The inflate overloads build the tree and delegate to bind; bind searches for
 * seven LinearLayouts, a SimpleDraweeView and seven TextViews by ID, stopping at the first one
 * absent and throwing with its resource name. When every lookup succeeds the views go to a private
 * constructor and are stored in final fields, so the references cannot be reassigned later.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Unlike FragmentResumeNetworksBinding, no public field here aliases the root; getRoot is the only
 * way to reach the RelativeLayout.
 */
public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind assigns the view found under btn_upgrade to a LinearLayout, not a Button, so a different
   * widget type under that ID would throw ClassCastException.
   */
  @NonNull
  public final LinearLayout btnUpgrade;

  @NonNull
  public final SimpleDraweeView imageDrawer;

  @NonNull
  public final LinearLayout linearBtn;

  @NonNull
  public final LinearLayout linearHeaderPrivate;

  @NonNull
  public final LinearLayout linearHeaderPublic;

  @NonNull
  public final LinearLayout linearJobs;

  @NonNull
  public final LinearLayout linearPosts;

  @NonNull
  public final LinearLayout linearResumes;

  @NonNull
  public final TextView txtDrawerEmail;

  @NonNull
  public final TextView txtDrawerName;

  @NonNull
  public final TextView txtDrawerPhone;

  @NonNull
  public final TextView txtUserJobs;

  @NonNull
  public final TextView txtUserPosts;

  @NonNull
  public final TextView txtUserResumes;

  @NonNull
  public final TextView txtVersion;

  /**
   * Private; bind is its only caller and passes the fifteen views in the order the fields are
   * declared.
   */
  private NavHeaderMainBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnUpgrade,
      @NonNull SimpleDraweeView imageDrawer, @NonNull LinearLayout linearBtn,
      @NonNull LinearLayout linearHeaderPrivate, @NonNull LinearLayout linearHeaderPublic,
      @NonNull LinearLayout linearJobs, @NonNull LinearLayout linearPosts,
      @NonNull LinearLayout linearResumes, @NonNull TextView txtDrawerEmail,
      @NonNull TextView txtDrawerName, @NonNull TextView txtDrawerPhone,
      @NonNull TextView txtUserJobs, @NonNull TextView txtUserPosts, @NonNull TextView txtUserResumes,
      @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.imageDrawer = imageDrawer;
    this.linearBtn = linearBtn;
    this.linearHeaderPrivate = linearHeaderPrivate;
    this.linearHeaderPublic = linearHeaderPublic;
    this.linearJobs = linearJobs;
    this.linearPosts = linearPosts;
    this.linearResumes = linearResumes;
    this.txtDrawerEmail = txtDrawerEmail;
    this.txtDrawerName = txtDrawerName;
    this.txtDrawerPhone = txtDrawerPhone;
    this.txtUserJobs = txtUserJobs;
    this.txtUserPosts = txtUserPosts;
    this.txtUserResumes = txtUserResumes;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater ignores the root's layout_* attributes and the result stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only contributes layout parameters, and attaching
    // is a separate addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout; the cast happens only after all fifteen lookups, so a
   * missing child is reported before a wrong root type is.
   */
  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // Lookups follow declaration order, so the reported ID is the first missing one in that order:
    // with linear_jobs and txt_version both absent, the break occurs at linear_jobs and
    // txt_version is never searched.
    missingId: {
      id = R.id.btn_upgrade;
      LinearLayout btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.image_drawer;
      SimpleDraweeView imageDrawer = ViewBindings.findChildViewById(rootView, id);
      if (imageDrawer == null) {
        break missingId;
      }

      id = R.id.linear_btn;
      LinearLayout linearBtn = ViewBindings.findChildViewById(rootView, id);
      if (linearBtn == null) {
        break missingId;
      }

      id = R.id.linear_header_private;
      LinearLayout linearHeaderPrivate = ViewBindings.findChildViewById(rootView, id);
      if (linearHeaderPrivate == null) {
        break missingId;
      }

      id = R.id.linear_header_public;
      LinearLayout linearHeaderPublic = ViewBindings.findChildViewById(rootView, id);
      if (linearHeaderPublic == null) {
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

      id = R.id.txt_drawer_email;
      TextView txtDrawerEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtDrawerEmail == null) {
        break missingId;
      }

      id = R.id.txt_drawer_name;
      TextView txtDrawerName = ViewBindings.findChildViewById(rootView, id);
      if (txtDrawerName == null) {
        break missingId;
      }

      id = R.id.txt_drawer_phone;
      TextView txtDrawerPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtDrawerPhone == null) {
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

      id = R.id.txt_version;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // Reached only if none of the fifteen lookups broke out of the block.
      return new NavHeaderMainBinding((RelativeLayout) rootView, btnUpgrade, imageDrawer, linearBtn,
          linearHeaderPrivate, linearHeaderPublic, linearJobs, linearPosts, linearResumes,
          txtDrawerEmail, txtDrawerName, txtDrawerPhone, txtUserJobs, txtUserPosts, txtUserResumes,
          txtVersion);
    }
    // id still holds the last ID assigned before the break, which is the one whose lookup returned
    // null; getResourceName expands it to package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
