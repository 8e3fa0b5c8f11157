/*
 * Binds the resume section layout: a LinearLayout root holding a title text, a bookmark icon and a
 * RecyclerView. inflate creates the tree and bind resolves the three children in order, throwing
 * with the name of the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

/**
 * Instances come only from bind, called directly or through inflate.
 */
public final class RowListResumeSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageBookmark;

  /**
   * bind supplies no adapter or layout manager to this RecyclerView, so the caller must set them.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView txtName;

  private RowListResumeSectionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageBookmark, @NonNull RecyclerView recyclerView,
      @NonNull TextView txtName) {
    this.rootView = rootView;
    this.imageBookmark = imageBookmark;
    this.recyclerView = recyclerView;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListResumeSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowListResumeSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root stays the inflated LinearLayout and parent only contributes
    // LayoutParams; attaching happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.row_list_resume_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first of image_bookmark, recyclerView and txt_name that
   * is absent; the root must be a LinearLayout.
   */
  @NonNull
  public static RowListResumeSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_bookmark;
      ImageView imageBookmark = ViewBindings.findChildViewById(rootView, id);
      if (imageBookmark == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new RowListResumeSectionBinding((LinearLayout) rootView, imageBookmark, recyclerView,
          txtName);
    }
    // id still holds the failed lookup's id because each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
