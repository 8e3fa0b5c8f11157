/*
 * Binds the row_list_helper_not_found layout: a LinearLayout root holding an image, a refresh
 * LinearLayout, and title and detail TextViews. The inflate overloads inflate the layout and give
 * its root to bind. bind verifies four children by id and reuses the root itself as
 * linearDataNotFond. If a child is absent, bind throws a NullPointerException naming its resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class RowListHelperNotFoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * This is the same object as rootView; bind assigns the cast root here and does not look it up.
   */
  @NonNull
  public final LinearLayout linearDataNotFond;

  @NonNull
  public final LinearLayout linearRefresh;

  @NonNull
  public final TextView txtDetails;

  @NonNull
  public final TextView txtTitle;

  private RowListHelperNotFoundBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull LinearLayout linearDataNotFond, @NonNull LinearLayout linearRefresh,
      @NonNull TextView txtDetails, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.image = image;
    this.linearDataNotFond = linearDataNotFond;
    this.linearRefresh = linearRefresh;
    this.txtDetails = txtDetails;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListHelperNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params apply and nothing is attached.
    return RowListHelperNotFoundBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static RowListHelperNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is the layout root that bind
    // expects.
    View root = inflater.inflate(R.layout.row_list_helper_not_found, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return RowListHelperNotFoundBinding.bind(root);
  }

  @NonNull
  public static RowListHelperNotFoundBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Each lookup sets id first, so breaking out leaves the missing view's id for the error.
    // Example: if only linear_refresh is absent, id stays R.id.linear_refresh.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root doubles as linearDataNotFond with no lookup, so id is unchanged and this step
      // cannot break out. A non-LinearLayout root throws ClassCastException.
      LinearLayout linearDataNotFond = (LinearLayout) rootView;

      id = R.id.linear_refresh;
      LinearLayout linearRefresh = ViewBindings.findChildViewById(rootView, id);
      if (linearRefresh == null) {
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

      // The first and third arguments are the same view.
      return new RowListHelperNotFoundBinding((LinearLayout) rootView, image, linearDataNotFond,
          linearRefresh, txtDetails, txtTitle);
    }
    // Resolves the last attempted id to its "package:type/name" resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
