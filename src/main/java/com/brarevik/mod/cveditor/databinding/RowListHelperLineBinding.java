/*
 * Wraps the row_list_helper_line layout, whose root is a plain View with no child views bound; the
 * binding exposes only that root. Both inflate overloads inflate the layout and pass the root to
 * bind, which just checks it is non-null.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarevik.mod.cveditor.R;

public final class RowListHelperLineBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private RowListHelperLineBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListHelperLineBinding inflate(@NonNull LayoutInflater inflater) {
    return RowListHelperLineBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static RowListHelperLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false, so a given parent only supplies layout params and the returned
    // view is the row itself.
    View root = inflater.inflate(R.layout.row_list_helper_line, parent, false);
    // parent must be non-null here, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return RowListHelperLineBinding.bind(root);
  }

  @NonNull
  public static RowListHelperLineBinding bind(@NonNull View rootView) {
    // Rejects a null root with a NullPointerException carrying the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no cast, so a root of any View type is accepted.
    return new RowListHelperLineBinding(rootView);
  }
}
