/*
 * Binds the row_list_job_filter layout: a LinearLayout root holding a child LinearLayout and a
 * details TextView. The inflate overloads inflate the layout and pass the root to bind. Unlike the
 * language row, back here is looked up as a separate child, not taken from the root. A missing
 * child makes bind throw a NullPointerException naming its resource.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class RowListJobFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final TextView txtDetails;

  private RowListJobFilterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout back,
      @NonNull TextView txtDetails) {
    this.rootView = rootView;
    this.back = back;
    this.txtDetails = txtDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListJobFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container layout params apply.
    return RowListJobFilterBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static RowListJobFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so bind receives the row's own root and not the
    // parent.
    View root = inflater.inflate(R.layout.row_list_job_filter, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return RowListJobFilterBinding.bind(root);
  }

  @NonNull
  public static RowListJobFilterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Two lookups are made, back and then txt_details. A break leaves whichever of the two was not
    // found in id, and a missing back is reported before txt_details is checked.
    missingId: {
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.txt_details;
      TextView txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; another root type throws
      // ClassCastException.
      return new RowListJobFilterBinding((LinearLayout) rootView, back, txtDetails);
    }
    // Converts the missing id to its "package:type/name" resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
