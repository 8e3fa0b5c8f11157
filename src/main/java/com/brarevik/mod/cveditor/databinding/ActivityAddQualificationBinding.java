/*
 * Binds the activity_add_qualification layout: a LinearLayout root with the txtName, txtWhere and
 * txtAverage edit texts, a checkbox, a DatePicker, the linearBirthDate and linearImage containers,
 * and the btnAddImage and image views. The inflate overloads inflate the layout and pass its root
 * to bind. bind checks nine children in a fixed order and stops at the first one missing, so a
 * constructed binding never has a null field.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class ActivityAddQualificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAddImage;

  @NonNull
  public final CheckBox checkboxIsActive;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout linearBirthDate;

  @NonNull
  public final LinearLayout linearImage;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by a lookup.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final EditText txtAverage;

  @NonNull
  public final EditText txtName;

  @NonNull
  public final EditText txtWhere;

  private ActivityAddQualificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnAddImage, @NonNull CheckBox checkboxIsActive,
      @NonNull DatePicker datePicker, @NonNull ImageView image,
      @NonNull LinearLayout linearBirthDate, @NonNull LinearLayout linearImage,
      @NonNull LinearLayout main, @NonNull EditText txtAverage, @NonNull EditText txtName,
      @NonNull EditText txtWhere) {
    this.rootView = rootView;
    this.btnAddImage = btnAddImage;
    this.checkboxIsActive = checkboxIsActive;
    this.datePicker = datePicker;
    this.image = image;
    this.linearBirthDate = linearBirthDate;
    this.linearImage = linearImage;
    this.main = main;
    this.txtAverage = txtAverage;
    this.txtName = txtName;
    this.txtWhere = txtWhere;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddQualificationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated standalone and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddQualificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing true here would make inflate return the parent rather than the layout root, so
    // attachment is done separately and bind always gets the root.
    View root = inflater.inflate(R.layout.activity_add_qualification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddQualificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return and falls through to the error path, with id
    // naming the lookup that failed.
    missingId: {
      id = R.id.btn_add_image;
      ImageView btnAddImage = ViewBindings.findChildViewById(rootView, id);
      if (btnAddImage == null) {
        break missingId;
      }

      id = R.id.checkbox_is_active;
      CheckBox checkboxIsActive = ViewBindings.findChildViewById(rootView, id);
      if (checkboxIsActive == null) {
        break missingId;
      }

      id = R.id.datePicker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linear_birth_date;
      LinearLayout linearBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (linearBirthDate == null) {
        break missingId;
      }

      id = R.id.linear_image;
      LinearLayout linearImage = ViewBindings.findChildViewById(rootView, id);
      if (linearImage == null) {
        break missingId;
      }

      // The cast happens mid-sequence. A root that is not a LinearLayout throws ClassCastException
      // after the first six lookups pass and before txt_average is checked.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.txt_average;
      EditText txtAverage = ViewBindings.findChildViewById(rootView, id);
      if (txtAverage == null) {
        break missingId;
      }

      id = R.id.txt_name;
      EditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_where;
      EditText txtWhere = ViewBindings.findChildViewById(rootView, id);
      if (txtWhere == null) {
        break missingId;
      }

      // Argument order must match the private constructor; the root is passed twice, once as
      // rootView and once as main.
      return new ActivityAddQualificationBinding((LinearLayout) rootView, btnAddImage,
          checkboxIsActive, datePicker, image, linearBirthDate, linearImage, main, txtAverage,
          txtName, txtWhere);
    }
    // Example: with image and txt_where both missing, the block breaks at the image check, so the
    // message names image and txt_where goes unmentioned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
