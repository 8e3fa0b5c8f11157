/*
 * Binds the activity_add_other layout: a LinearLayout root holding the txtName and txtDetails edit
 * texts, a checkbox, the btnAddImage and image views, and the linearImage container. Inflating
 * goes through inflate(inflater, parent, attachToParent), which inflates the layout and calls
 * bind. bind can also wrap a root inflated elsewhere. Lookups run in a fixed order and the first
 * missing view aborts with an exception, so a returned binding has every field set.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class ActivityAddOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAddImage;

  @NonNull
  public final CheckBox checkboxIsActive;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout linearImage;

  /**
   * Same instance as rootView, taken by casting the root in bind.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final EditText txtDetails;

  @NonNull
  public final EditText txtName;

  private ActivityAddOtherBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnAddImage,
      @NonNull CheckBox checkboxIsActive, @NonNull ImageView image,
      @NonNull LinearLayout linearImage, @NonNull LinearLayout main, @NonNull EditText txtDetails,
      @NonNull EditText txtName) {
    this.rootView = rootView;
    this.btnAddImage = btnAddImage;
    this.checkboxIsActive = checkboxIsActive;
    this.image = image;
    this.linearImage = linearImage;
    this.main = main;
    this.txtDetails = txtDetails;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing true would return the parent rather than the layout root, so the parent is used only
    // for layout params and attachToParent is honoured by the explicit addView that follows.
    View root = inflater.inflate(R.layout.activity_add_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddOtherBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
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

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linear_image;
      LinearLayout linearImage = ViewBindings.findChildViewById(rootView, id);
      if (linearImage == null) {
        break missingId;
      }

      // No lookup here: the root becomes main, so bind requires a LinearLayout root and fails with
      // ClassCastException otherwise.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.txt_details;
      EditText txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      id = R.id.txt_name;
      EditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new ActivityAddOtherBinding((LinearLayout) rootView, btnAddImage, checkboxIsActive,
          image, linearImage, main, txtDetails, txtName);
    }
    // Example: if image and txt_details are both missing, the break after the image lookup leaves
    // id at R.id.image, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
