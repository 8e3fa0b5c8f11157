/*
 * Binds the row_list_privacy layout, a CardView root, to three child views: the LinearLayout back
 * and two TextViews. Both inflate methods end in bind. bind resolves the children in the order
 * back, txt_details, txt_name, and throws a NullPointerException naming the first id it cannot
 * find.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class RowListPrivacyBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * A separate child found by R.id.back, not the root CardView.
   */
  @NonNull
  public final LinearLayout back;

  @NonNull
  public final TextView txtDetails;

  @NonNull
  public final TextView txtName;

  private RowListPrivacyBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull TextView txtDetails, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.back = back;
    this.txtDetails = txtDetails;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only provides layout params while inflating. The row is added to it afterwards, and
   * only when attachToParent is true, so parent must then be non-null.
   */
  @NonNull
  public static RowListPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_list_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out of this block. For example, if txt_details is missing, id
    // holds R.id.txt_details at the break and txt_name is never searched.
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

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The root is cast to CardView only after all three lookups succeed. A root of another type
      // throws ClassCastException here.
      return new RowListPrivacyBinding((CardView) rootView, back, txtDetails, txtName);
    }
    // Only reached through a break. getResourceName turns the int id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
