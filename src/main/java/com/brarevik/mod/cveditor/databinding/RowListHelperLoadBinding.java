/*
 * Wraps the row_list_helper_load layout, whose root is a single ProgressBar with no children
 * bound. The inflate overloads inflate that layout and pass the root to bind, which null-checks
 * and casts it.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarevik.mod.cveditor.R;

public final class RowListHelperLoadBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private RowListHelperLoadBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListHelperLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return RowListHelperLoadBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static RowListHelperLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the ProgressBar itself, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.row_list_helper_load, parent, false);
    // A null parent combined with attachToParent true would fail here at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return RowListHelperLoadBinding.bind(root);
  }

  @NonNull
  public static RowListHelperLoadBinding bind(@NonNull View rootView) {
    // A null root throws a NullPointerException with the message "rootView" before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout root to be a ProgressBar; any other type throws
    // ClassCastException.
    return new RowListHelperLoadBinding((ProgressBar) rootView);
  }
}
