/*
 * Holds typed references to the views of the activity_add_hobby layout: an is-active checkbox and
 * a name field, plus the root as main. bind looks up the two children by id and throws a
 * NullPointerException naming the first one that is absent. main and getRoot both return the same
 * root LinearLayout.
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

/*
 *
 * This class generated based on the following layout file:
 *
 *   - res/layout/activity_add_hobby.xml
 *
 */
public final class ActivityAddHobbyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxIsActive;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final EditText txtName;

  private ActivityAddHobbyBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxIsActive, @NonNull LinearLayout main, @NonNull EditText txtName) {
    this.rootView = rootView;
    this.checkboxIsActive = checkboxIsActive;
    this.main = main;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddHobbyBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddHobbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's root; attachToParent true then adds it, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_hobby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddHobbyBinding bind(@NonNull View rootView) {
    int id;
    // id records each lookup before it runs, so a break leaves it on the missing view.
    missingId: {
      id = R.id.checkbox_is_active;
      CheckBox checkboxIsActive = ViewBindings.findChildViewById(rootView, id);
      if (checkboxIsActive == null) {
        break missingId;
      }

      // Not looked up but cast from the root; a root that is not a LinearLayout throws
      // ClassCastException here, before txt_name is checked.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.txt_name;
      EditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new ActivityAddHobbyBinding((LinearLayout) rootView, checkboxIsActive, main, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a failed lookup, so the reported name is the absent view's id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
