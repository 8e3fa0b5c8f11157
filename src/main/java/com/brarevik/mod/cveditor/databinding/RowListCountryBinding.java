/*
 * Binds the row_list_country layout to typed fields: a CardView root holding a LinearLayout, a
 * Fresco SimpleDraweeView and two TextViews. Both inflate overloads inflate the layout and hand
 * its root to bind. bind looks up each child by id and builds the object only when all four are
 * found. Otherwise it throws, naming the first id it could not find.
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
import com.facebook.drawee.view.SimpleDraweeView;

public final class RowListCountryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TextView txtCode;

  @NonNull
  public final TextView txtName;

  private RowListCountryBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull SimpleDraweeView image, @NonNull TextView txtCode, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.back = back;
    this.image = image;
    this.txtCode = txtCode;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListCountryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return RowListCountryBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static RowListCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so a given parent only supplies layout params. Attaching is
    // done by addView below, which means bind receives the row's own root and not the parent.
    View root = inflater.inflate(R.layout.row_list_country, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return RowListCountryBinding.bind(root);
  }

  @NonNull
  public static RowListCountryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the missing view,
    // so the final return is reached only when every lookup succeeded. Example: back and image are
    // found but txt_code is absent, so id stays R.id.txt_code and the message names that resource.
    missingId: {
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.txt_code;
      TextView txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView; any other root type throws
      // ClassCastException here.
      return new RowListCountryBinding((CardView) rootView, back, image, txtCode, txtName);
    }
    // getResourceName turns the int id into a "package:type/name" string so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
