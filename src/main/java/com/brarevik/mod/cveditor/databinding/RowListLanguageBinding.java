/*
 * Binds the row_list_language layout: a LinearLayout root holding edit and delete ImageViews and
 * three TextViews. The inflate overloads inflate the layout and pass the root to bind. bind uses
 * the root itself as back and then looks up the five children by id. The first one that is missing
 * is named in a NullPointerException.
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

public final class RowListLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind assigns the cast root here and does not look
   * it up.
   */
  @NonNull
  public final LinearLayout back;

  @NonNull
  public final ImageView imageDelete;

  @NonNull
  public final ImageView imageEdit;

  @NonNull
  public final TextView txtIcon;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtShare;

  private RowListLanguageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout back,
      @NonNull ImageView imageDelete, @NonNull ImageView imageEdit, @NonNull TextView txtIcon,
      @NonNull TextView txtName, @NonNull TextView txtShare) {
    this.rootView = rootView;
    this.back = back;
    this.imageDelete = imageDelete;
    this.imageEdit = imageEdit;
    this.txtIcon = txtIcon;
    this.txtName = txtName;
    this.txtShare = txtShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return RowListLanguageBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static RowListLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means a parent only shapes layout params; the root itself goes to bind.
    View root = inflater.inflate(R.layout.row_list_language, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return RowListLanguageBinding.bind(root);
  }

  @NonNull
  public static RowListLanguageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // No id is set before the first break can happen. Every break therefore follows an assignment
    // of id, so the error always names the lookup that failed.
    missingId: {
      // The root is cast and used as back with no lookup, so this step cannot break out. A root
      // that is not a LinearLayout throws ClassCastException.
      LinearLayout back = (LinearLayout) rootView;

      // The first real lookup. For example, if image_delete is absent, id stays R.id.image_delete
      // and the remaining four lookups never run.
      id = R.id.image_delete;
      ImageView imageDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.image_edit;
      ImageView imageEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageEdit == null) {
        break missingId;
      }

      id = R.id.txt_icon;
      TextView txtIcon = ViewBindings.findChildViewById(rootView, id);
      if (txtIcon == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_share;
      TextView txtShare = ViewBindings.findChildViewById(rootView, id);
      if (txtShare == null) {
        break missingId;
      }

      // The first and second arguments are the same view, so getRoot and back return one object.
      return new RowListLanguageBinding((LinearLayout) rootView, back, imageDelete, imageEdit,
          txtIcon, txtName, txtShare);
    }
    // getResourceName turns the id that failed into a "package:type/name" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
