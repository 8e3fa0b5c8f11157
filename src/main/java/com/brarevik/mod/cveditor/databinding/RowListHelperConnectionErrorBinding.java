/*
 * Binds the row_list_helper_connection_error layout: a LinearLayout root holding an image, a
 * try-again LinearLayout, and title and detail TextViews. The inflate overloads inflate the layout
 * and pass its root to bind. bind checks that the four children exist and reuses the root itself
 * as linearNetworkError. If a child is missing, bind throws a NullPointerException naming that
 * child's resource.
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

public final class RowListHelperConnectionErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * This is the same object as rootView, because bind assigns the root here instead of looking up
   * a child.
   */
  @NonNull
  public final LinearLayout linearNetworkError;

  @NonNull
  public final LinearLayout linearTryAgain;

  @NonNull
  public final TextView txtDetails;

  @NonNull
  public final TextView txtTitle;

  private RowListHelperConnectionErrorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView image, @NonNull LinearLayout linearNetworkError,
      @NonNull LinearLayout linearTryAgain, @NonNull TextView txtDetails,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.image = image;
    this.linearNetworkError = linearNetworkError;
    this.linearTryAgain = linearTryAgain;
    this.txtDetails = txtDetails;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListHelperConnectionErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return RowListHelperConnectionErrorBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static RowListHelperConnectionErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means a given parent only shapes layout params; attaching happens through
    // addView so bind still gets the inflated root.
    View root = inflater.inflate(R.layout.row_list_helper_connection_error, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return RowListHelperConnectionErrorBinding.bind(root);
  }

  @NonNull
  public static RowListHelperConnectionErrorBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out with id holding the view that was missing. For example, if image
    // and linear_try_again are found but txt_details is not, id stays R.id.txt_details for the
    // error below.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is cast and used directly with no lookup, so id is not updated and this step
      // cannot break out. A root that is not a LinearLayout throws ClassCastException.
      LinearLayout linearNetworkError = (LinearLayout) rootView;

      id = R.id.linear_try_again;
      LinearLayout linearTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (linearTryAgain == null) {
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
      return new RowListHelperConnectionErrorBinding((LinearLayout) rootView, image,
          linearNetworkError, linearTryAgain, txtDetails, txtTitle);
    }
    // Converts the last attempted id to its "package:type/name" resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
