/*
 * Binds the row_list_post_small_like layout, a CardView root holding one SimpleDraweeView. With
 * only one required child, bind needs no labeled block: it stores the root as back, looks up
 * image, and throws a NullPointerException with that id's resource name if it is missing.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class RowListPostSmallLikeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The root itself, cast in bind, so back and getRoot() are the same CardView.
   */
  @NonNull
  public final CardView back;

  @NonNull
  public final SimpleDraweeView image;

  private RowListPostSmallLikeBinding(@NonNull CardView rootView, @NonNull CardView back,
      @NonNull SimpleDraweeView image) {
    this.rootView = rootView;
    this.back = back;
    this.image = image;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListPostSmallLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowListPostSmallLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the row, not the parent; parent must be
    // non-null if attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.row_list_post_small_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListPostSmallLikeBinding bind(@NonNull View rootView) {
    // The cast comes before the image lookup, so a root of another type fails with
    // ClassCastException before image is checked.
    CardView back = (CardView) rootView;

    int id = R.id.image;
    SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
    if (image == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new RowListPostSmallLikeBinding((CardView) rootView, back, image);
  }
}
