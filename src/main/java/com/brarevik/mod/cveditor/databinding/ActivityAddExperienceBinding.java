/*
 * Holds typed references to the views of the activity_add_experience layout: an image with an add
 * button, an is-active checkbox, start and end date pickers, three containers, and name, place and
 * detail fields. bind performs eleven lookups by id in a fixed order, and the first absent view
 * ends binding with a NullPointerException that names it. main is not looked up but taken as the
 * root, so it and getRoot are the same LinearLayout. A returned instance therefore has every field
 * non-null.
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

/*
 *
 * This class generated based on the following layout file:
 *
 *   - res/layout/activity_add_experience.xml
 *
 */
public final class ActivityAddExperienceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAddImage;

  @NonNull
  public final CheckBox checkboxIsActive;

  /**
   * Both date pickers are required; a layout with only one of them fails in bind.
   */
  @NonNull
  public final DatePicker datePickerFrom;

  @NonNull
  public final DatePicker datePickerTo;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout linearEndAt;

  @NonNull
  public final LinearLayout linearImage;

  @NonNull
  public final LinearLayout linearStartAt;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final EditText txtDetails;

  @NonNull
  public final EditText txtName;

  @NonNull
  public final EditText txtWhere;

  private ActivityAddExperienceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnAddImage, @NonNull CheckBox checkboxIsActive,
      @NonNull DatePicker datePickerFrom, @NonNull DatePicker datePickerTo,
      @NonNull ImageView image, @NonNull LinearLayout linearEndAt,
      @NonNull LinearLayout linearImage, @NonNull LinearLayout linearStartAt,
      @NonNull LinearLayout main, @NonNull EditText txtDetails, @NonNull EditText txtName,
      @NonNull EditText txtWhere) {
    this.rootView = rootView;
    this.btnAddImage = btnAddImage;
    this.checkboxIsActive = checkboxIsActive;
    this.datePickerFrom = datePickerFrom;
    this.datePickerTo = datePickerTo;
    this.image = image;
    this.linearEndAt = linearEndAt;
    this.linearImage = linearImage;
    this.linearStartAt = linearStartAt;
    this.main = main;
    this.txtDetails = txtDetails;
    this.txtName = txtName;
    this.txtWhere = txtWhere;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddExperienceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's own root; attaching is done
    // afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_experience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddExperienceBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and falls through to the error; id still
    // holds the id whose lookup returned null.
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

      // The id is used as it stands in the layout, in mixed case, and must match it exactly.
      id = R.id.datePicker_from;
      DatePicker datePickerFrom = ViewBindings.findChildViewById(rootView, id);
      if (datePickerFrom == null) {
        break missingId;
      }

      id = R.id.datePicker_to;
      DatePicker datePickerTo = ViewBindings.findChildViewById(rootView, id);
      if (datePickerTo == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linear_end_at;
      LinearLayout linearEndAt = ViewBindings.findChildViewById(rootView, id);
      if (linearEndAt == null) {
        break missingId;
      }

      id = R.id.linear_image;
      LinearLayout linearImage = ViewBindings.findChildViewById(rootView, id);
      if (linearImage == null) {
        break missingId;
      }

      id = R.id.linear_start_at;
      LinearLayout linearStartAt = ViewBindings.findChildViewById(rootView, id);
      if (linearStartAt == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is the container; the cast throws
      // ClassCastException if the root is not a LinearLayout, before the last three lookups run.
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

      id = R.id.txt_where;
      // A view with this id but of a class other than EditText fails here with ClassCastException,
      // not with the missing-id message.
      EditText txtWhere = ViewBindings.findChildViewById(rootView, id);
      if (txtWhere == null) {
        break missingId;
      }

      // main and the root are the same object, passed twice.
      return new ActivityAddExperienceBinding((LinearLayout) rootView, btnAddImage, checkboxIsActive,
          datePickerFrom, datePickerTo, image, linearEndAt, linearImage, linearStartAt, main,
          txtDetails, txtName, txtWhere);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name, not the number, goes into the message, so a missing txt_where is reported
    // by its full name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
