/*
 * Wraps the views of the activity_add_training layout in one object of public final, typed fields.
 * inflate inflates the layout, attaches it to the parent only on request and hands the root to
 * bind; callers holding an inflated root can call bind directly. bind finds each required id below
 * the root in a fixed order and throws a NullPointerException naming the first id it cannot find.
 * The root must be a LinearLayout and is returned both by getRoot() and through main.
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

public final class ActivityAddTrainingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAddImage;

  @NonNull
  public final CheckBox checkboxIsActive;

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

  /**
   * bind fills this by casting the root instead of searching, so it is the object getRoot returns
   * and is never the cause of a missing-view failure.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final EditText txtAverage;

  @NonNull
  public final EditText txtName;

  @NonNull
  public final EditText txtWhere;

  /**
   * Private, so only bind creates instances, and only after all eleven lookups succeed, which
   * keeps every field non-null.
   */
  private ActivityAddTrainingBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnAddImage,
      @NonNull CheckBox checkboxIsActive, @NonNull DatePicker datePickerFrom,
      @NonNull DatePicker datePickerTo, @NonNull ImageView image, @NonNull LinearLayout linearEndAt,
      @NonNull LinearLayout linearImage, @NonNull LinearLayout linearStartAt,
      @NonNull LinearLayout main, @NonNull EditText txtAverage, @NonNull EditText txtName,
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
  public static ActivityAddTrainingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not resolved against any container; the
    // caller supplies layout params when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddTrainingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens in the next step, and a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_add_training, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the root stays in the parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityAddTrainingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break leaves it on the first view missing in this order.
    // If both image and txt_name are absent, the message names image.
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

      // The unchecked cast throws ClassCastException for a root that is not a LinearLayout, but
      // only after the eight lookups above succeed.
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

      // rootView is passed both as the root and, already cast, as main, so the two fields hold one
      // object.
      return new ActivityAddTrainingBinding((LinearLayout) rootView, btnAddImage, checkboxIsActive,
          datePickerFrom, datePickerTo, image, linearEndAt, linearImage, linearStartAt, main,
          txtAverage, txtName, txtWhere);
    }
    // Reached only via break. For example, a layout without txt_where yields "Missing required
    // view with ID: com.brarevik.mod.cveditor:id/txt_where".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
