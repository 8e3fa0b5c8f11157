/*
 * Inflates the row_list_url_preview layout, or wraps a view already inflated from it, and holds
 * typed references to its CardView root and four child views. Both inflate overloads pass the new
 * view to bind. bind looks up each required id under the root and either returns a binding with
 * every field set or throws, naming the first id it could not find.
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

/**
 * Instances exist only through bind, so every public field is non-null for the binding's whole
 * life.
 */
public final class RowListUrlPreviewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TextView txtDetails;

  @NonNull
  public final TextView txtTitle;

  private RowListUrlPreviewBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull SimpleDraweeView image, @NonNull TextView txtDetails, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.back = back;
    this.image = image;
    this.txtDetails = txtDetails;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListUrlPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowListUrlPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent while
    // still returning the inflated root itself, which bind needs. With attachToParent true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.row_list_url_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListUrlPreviewBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id held in "id".
    int id;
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

      // The cast fails with ClassCastException if the layout root is not a CardView, even though
      // all children were found.
      return new RowListUrlPreviewBinding((CardView) rootView, back, image, txtDetails, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
