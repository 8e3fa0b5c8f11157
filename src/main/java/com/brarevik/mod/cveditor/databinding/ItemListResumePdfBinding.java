/*
 * Binds the item_list_resume_pdf layout, whose root is a CardView, to four typed child views.
 * inflate creates the view tree and passes it to bind, which looks up back, checkBox, image and
 * txtPrice in that order and throws naming the first absent ID; otherwise it returns a binding
 * whose final fields keep those references.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ItemListResumePdfBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout back;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TextView txtPrice;

  private ItemListResumePdfBinding(@NonNull CardView rootView, @NonNull RelativeLayout back,
      @NonNull MaterialCheckBox checkBox, @NonNull SimpleDraweeView image,
      @NonNull TextView txtPrice) {
    this.rootView = rootView;
    this.back = back;
    this.checkBox = checkBox;
    this.image = image;
    this.txtPrice = txtPrice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListResumePdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListResumePdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes layout parameters because the inflater is told not to
    // attach; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_list_resume_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListResumePdfBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // Any null lookup jumps past the return to the throw, carrying the ID that failed; for
    // example, if image is missing, id holds R.id.image and the message ends in id/image.
    missingId: {
      id = R.id.back;
      RelativeLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.checkBox;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.txt_price;
      TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      // rootView must be a CardView, or this cast throws ClassCastException after all four lookups
      // have succeeded.
      return new ItemListResumePdfBinding((CardView) rootView, back, checkBox, image, txtPrice);
    }
    // id is still the last ID assigned before the break, which is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
