/*
 * Inflates the row_list_user_small layout, or wraps a view already inflated from it, giving typed
 * access to the CardView root and nine child views, with btn_message as a LinearLayout and
 * image_like as an ImageView. Both inflate overloads end in bind, which resolves the nine ids in
 * declaration order and only then builds the binding. Any absent id stops the search at that point
 * and is turned into a NullPointerException carrying the resource name.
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
 * Because the constructor is private and only bind calls it, no public field is null once a
 * binding exists.
 */
public final class RowListUserSmallBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final LinearLayout btnMessage;

  @NonNull
  public final SimpleDraweeView imageDrawer;

  @NonNull
  public final ImageView imageLike;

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

  private RowListUserSmallBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull LinearLayout btnMessage, @NonNull SimpleDraweeView imageDrawer,
      @NonNull ImageView imageLike, @NonNull TextView txtAd, @NonNull TextView txtDrawerAddress,
      @NonNull TextView txtDrawerMajor, @NonNull TextView txtDrawerName,
      @NonNull SimpleDraweeView userBackImage) {
    this.rootView = rootView;
    this.back = back;
    this.btnMessage = btnMessage;
    this.imageDrawer = imageDrawer;
    this.imageLike = imageLike;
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
  public static RowListUserSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: the root's layout_ attributes yield no
    // layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowListUserSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row root itself instead of parent, which is
    // what bind must receive. The following addView needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.row_list_user_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListUserSmallBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id held in "id".
    int id;
    missingId: {
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btn_message;
      // Typed as LinearLayout here, unlike the RelativeLayout used for the same id in
      // RowListUserFullBinding. A view of another class at this id throws ClassCastException at
      // this assignment.
      LinearLayout btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.image_drawer;
      SimpleDraweeView imageDrawer = ViewBindings.findChildViewById(rootView, id);
      if (imageDrawer == null) {
        break missingId;
      }

      id = R.id.image_like;
      ImageView imageLike = ViewBindings.findChildViewById(rootView, id);
      if (imageLike == null) {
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

      // This id is checked last, so user_back_image is reported only when all eight earlier ids
      // were found.
      id = R.id.user_back_image;
      SimpleDraweeView userBackImage = ViewBindings.findChildViewById(rootView, id);
      if (userBackImage == null) {
        break missingId;
      }

      // The CardView cast runs after all nine lookups, so a root of another type fails with
      // ClassCastException rather than with the missing-id message.
      return new RowListUserSmallBinding((CardView) rootView, back, btnMessage, imageDrawer,
          imageLike, txtAd, txtDrawerAddress, txtDrawerMajor, txtDrawerName, userBackImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
