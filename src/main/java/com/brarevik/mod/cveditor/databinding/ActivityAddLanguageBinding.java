/*
 * Binds the activity_add_language layout to typed fields: the LinearLayout root, a checkbox and
 * the txtName and txtLevel edit texts. Both inflate overloads inflate the layout and hand its root
 * to bind. bind looks up each child and builds the instance through the private constructor, so
 * every field of one binding comes from one view tree.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class ActivityAddLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxIsActive;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final EditText txtLevel;

  @NonNull
  public final EditText txtName;

  private ActivityAddLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxIsActive, @NonNull LinearLayout main, @NonNull EditText txtLevel,
      @NonNull EditText txtName) {
    this.rootView = rootView;
    this.checkboxIsActive = checkboxIsActive;
    this.main = main;
    this.txtLevel = txtLevel;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because passing true would make inflate return the parent instead
    // of the layout root. The parent then only supplies layout params, and attaching is done by
    // the addView below.
    View root = inflater.inflate(R.layout.activity_add_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddLanguageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkbox_is_active;
      CheckBox checkboxIsActive = ViewBindings.findChildViewById(rootView, id);
      if (checkboxIsActive == null) {
        break missingId;
      }

      // main is taken from the root, not looked up, so rootView must be a LinearLayout or this
      // cast throws ClassCastException.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.txt_level;
      EditText txtLevel = ViewBindings.findChildViewById(rootView, id);
      if (txtLevel == null) {
        break missingId;
      }

      id = R.id.txt_name;
      EditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new ActivityAddLanguageBinding((LinearLayout) rootView, checkboxIsActive, main,
          txtLevel, txtName);
    }
    // Only the first missing id is reported. If txt_level and txt_name are both absent, the break
    // at the txt_level check ends the block, and the message names txt_level alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
