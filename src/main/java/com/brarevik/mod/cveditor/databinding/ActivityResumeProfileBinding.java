/*
 * Keeps typed references to the views of the activity_resume_profile layout so callers need not
 * look up ids themselves. Callers get an instance from either inflate method, which builds the
 * view tree and hands its root to bind, or by calling bind on a tree that is already inflated.
 * bind finds each of the 24 child views by id in a fixed order and either returns a fully filled,
 * immutable instance or throws on the first view it cannot find. getRoot then gives back the top
 * LinearLayout for the caller to display.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public final class ActivityResumeProfileBinding implements ViewBinding {
  /**
   * The top of the inflated tree, exposed only through getRoot; bind casts it to LinearLayout, so
   * a layout with a different root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and set once by the constructor, and bind only constructs
   * after each lookup returned a view, which is what keeps the NonNull annotations true.
   */
  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CardView back;

  @NonNull
  public final Button btnViewCv;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageLike;

  @NonNull
  public final LinearLayout linearLike;

  @NonNull
  public final LinearLayout linearPrivate;

  @NonNull
  public final ImageView localBackImage;

  @NonNull
  public final ImageView localImage;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * serverBackImage and serverImage are SimpleDraweeView, unlike localBackImage and localImage,
   * which are plain ImageView, so callers feed the two pairs through different APIs.
   */
  @NonNull
  public final SimpleDraweeView serverBackImage;

  @NonNull
  public final SimpleDraweeView serverImage;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * toolbar and toolbar2 are found under separate ids, so they refer to two different views in the
   * layout.
   */
  @NonNull
  public final Toolbar toolbar2;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView txtAddress;

  @NonNull
  public final TextView txtLikeCount;

  @NonNull
  public final TextView txtMajorName;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtPrivate;

  @NonNull
  public final TextView txtView;

  /**
   * Private, so bind is the only way to get an instance; adding a view means changing this
   * parameter list, the fields and the call in bind together, in the same order.
   */
  private ActivityResumeProfileBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adView,
      @NonNull AppBarLayout appBar, @NonNull CardView back, @NonNull Button btnViewCv,
      @NonNull ImageView image, @NonNull ImageView imageLike, @NonNull LinearLayout linearLike,
      @NonNull LinearLayout linearPrivate, @NonNull ImageView localBackImage,
      @NonNull ImageView localImage, @NonNull RecyclerView recyclerView,
      @NonNull SimpleDraweeView serverBackImage, @NonNull SimpleDraweeView serverImage,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull Toolbar toolbar2,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull TextView txtAddress,
      @NonNull TextView txtLikeCount, @NonNull TextView txtMajorName, @NonNull TextView txtName,
      @NonNull TextView txtPrivate, @NonNull TextView txtView) {
    this.rootView = rootView;
    this.adView = adView;
    this.appBar = appBar;
    this.back = back;
    this.btnViewCv = btnViewCv;
    this.image = image;
    this.imageLike = imageLike;
    this.linearLike = linearLike;
    this.linearPrivate = linearPrivate;
    this.localBackImage = localBackImage;
    this.localImage = localImage;
    this.recyclerView = recyclerView;
    this.serverBackImage = serverBackImage;
    this.serverImage = serverImage;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbar2 = toolbar2;
    this.toolbarLayout = toolbarLayout;
    this.txtAddress = txtAddress;
    this.txtLikeCount = txtLikeCount;
    this.txtMajorName = txtMajorName;
    this.txtName = txtName;
    this.txtPrivate = txtPrivate;
    this.txtView = txtView;
  }

  /**
   * Returns the same object bind received, typed as LinearLayout rather than plain View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params are not resolved against any container and the root
   * stays detached until the caller adds it.
   */
  @NonNull
  public static ActivityResumeProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls addView on
   * it directly.
   */
  @NonNull
  public static ActivityResumeProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false builds the root's layout params for that parent
    // without attaching it, so inflate returns the layout root that bind needs rather than the
    // parent, and the attach below happens once.
    View root = inflater.inflate(R.layout.activity_resume_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResumeProfileBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each lookup writes its id before searching, so when a search returns null the break leaves
    // id on that view; if ad_view is found but app_bar is not, id holds R.id.app_bar and the
    // exception names app_bar.
    missingId: {
      id = R.id.ad_view;
      // Lookups search beneath rootView in field order, so a layout missing several views reports
      // only the earliest of them.
      LinearLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.back;
      CardView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btn_view_cv;
      Button btnViewCv = ViewBindings.findChildViewById(rootView, id);
      if (btnViewCv == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_like;
      ImageView imageLike = ViewBindings.findChildViewById(rootView, id);
      if (imageLike == null) {
        break missingId;
      }

      id = R.id.linear_like;
      LinearLayout linearLike = ViewBindings.findChildViewById(rootView, id);
      if (linearLike == null) {
        break missingId;
      }

      id = R.id.linear_private;
      LinearLayout linearPrivate = ViewBindings.findChildViewById(rootView, id);
      if (linearPrivate == null) {
        break missingId;
      }

      id = R.id.local_back_image;
      ImageView localBackImage = ViewBindings.findChildViewById(rootView, id);
      if (localBackImage == null) {
        break missingId;
      }

      id = R.id.local_image;
      ImageView localImage = ViewBindings.findChildViewById(rootView, id);
      if (localImage == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.server_back_image;
      SimpleDraweeView serverBackImage = ViewBindings.findChildViewById(rootView, id);
      if (serverBackImage == null) {
        break missingId;
      }

      id = R.id.server_image;
      SimpleDraweeView serverImage = ViewBindings.findChildViewById(rootView, id);
      if (serverImage == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar2;
      Toolbar toolbar2 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar2 == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.txt_address;
      TextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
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

      id = R.id.txt_private;
      TextView txtPrivate = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivate == null) {
        break missingId;
      }

      id = R.id.txt_view;
      TextView txtView = ViewBindings.findChildViewById(rootView, id);
      if (txtView == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeeded; the root cast happens here, after them.
      return new ActivityResumeProfileBinding((LinearLayout) rootView, adView, appBar, back,
          btnViewCv, image, imageLike, linearLike, linearPrivate, localBackImage, localImage,
          recyclerView, serverBackImage, serverImage, swipeRefreshLayout, tabLayout, toolbar,
          toolbar2, toolbarLayout, txtAddress, txtLikeCount, txtMajorName, txtName, txtPrivate,
          txtView);
    }
    // getResourceName turns the integer id into its full package, type and entry name so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
