/*
 * Wraps the row_list_helper_null layout, whose root is a single Space with no children bound. The
 * inflate overloads inflate the layout and pass the root to bind, which null-checks it and casts
 * it to Space.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarevik.mod.cveditor.R;

public final class RowListHelperNullBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  private RowListHelperNullBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListHelperNullBinding inflate(@NonNull LayoutInflater inflater) {
    return RowListHelperNullBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static RowListHelperNullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the Space itself and not the parent.
    View root = inflater.inflate(R.layout.row_list_helper_null, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return RowListHelperNullBinding.bind(root);
  }

  @NonNull
  public static RowListHelperNullBinding bind(@NonNull View rootView) {
    // A null root throws a NullPointerException with the message "rootView" before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout root to be a Space; another type throws ClassCastException.
    return new RowListHelperNullBinding((Space) rootView);
  }
}
