/*
 * Holds typed references to the views of the activity_about layout, whose root must be a
 * RelativeLayout. inflate builds the view tree and passes it to bind. bind looks up four required
 * children by id in a fixed order and throws at the first one that is absent, so a returned
 * instance has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;

/*
 *
 * This class generated based on the following layout file:
 *
 *   - res/layout/activity_about.xml
 *
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final LinearLayout linearLogo;

  @NonNull
  public final TextView txtDetails;

  private ActivityAboutBinding(@NonNull RelativeLayout rootView, @NonNull SimpleDraweeView image,
      @NonNull ImageView imageIcon, @NonNull LinearLayout linearLogo, @NonNull TextView txtDetails) {
    this.rootView = rootView;
    this.image = image;
    this.imageIcon = imageIcon;
    this.linearLogo = linearLogo;
    this.txtDetails = txtDetails;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout params, and false stops the inflater from returning the
    // parent instead of the layout's root. Adding the view afterwards lets bind receive that root.
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so after a break it identifies the view that was not found.
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.linear_logo;
      LinearLayout linearLogo = ViewBindings.findChildViewById(rootView, id);
      if (linearLogo == null) {
        break missingId;
      }

      id = R.id.txt_details;
      TextView txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a RelativeLayout.
      return new ActivityAboutBinding((RelativeLayout) rootView, image, imageIcon, linearLogo,
          txtDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message gives the full resource name; for example, if image is found but image_icon is
    // absent, image_icon is the name reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
