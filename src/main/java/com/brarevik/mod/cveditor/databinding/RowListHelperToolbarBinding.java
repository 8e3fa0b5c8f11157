/*
 * Binds the row_list_helper_toolbar layout: a CardView root holding one Toolbar child. The inflate
 * overloads inflate the layout and pass the root to bind. bind finds the Toolbar by id, casts the
 * root to CardView, and throws a NullPointerException naming the id if the Toolbar is absent.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class RowListHelperToolbarBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Toolbar toolbar;

  private RowListHelperToolbarBinding(@NonNull CardView rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListHelperToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no container layout params.
    return RowListHelperToolbarBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static RowListHelperToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means a parent only supplies layout params; attaching is left to addView so
    // bind gets the CardView root.
    View root = inflater.inflate(R.layout.row_list_helper_toolbar, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return RowListHelperToolbarBinding.bind(root);
  }

  @NonNull
  public static RowListHelperToolbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // There is only one lookup, so a break always leaves id as R.id.toolbar and the error always
    // names the toolbar resource.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView; another root type throws
      // ClassCastException.
      return new RowListHelperToolbarBinding((CardView) rootView, toolbar);
    }
    // getResourceName gives the "package:type/name" form of the id for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
