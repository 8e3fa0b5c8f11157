/*
 * Gives typed access to the views of the resume row card: a CardView root holding button
 * containers, icons, a remote image view and text fields. Callers get an instance from inflate,
 * which builds the layout and hands its root to bind, or call bind on a root they already have.
 * bind looks up every child by ID in a fixed order and throws at the first one missing, so a
 * constructed binding always holds all twenty-one views non-null. Instances keep only these final
 * references and never change after construction.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Implements ViewBinding so generic code can reach any binding's root through getRoot; every view
 * reference is a public final field filled once by the private constructor.
 */
public final class RowListResumeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the return type to CardView because bind casts the
   * root to that class.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final LinearLayout btnCard;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final LinearLayout btnEdit;

  @NonNull
  public final LinearLayout btnLink;

  @NonNull
  public final LinearLayout btnResume;

  @NonNull
  public final LinearLayout btnWizard;

  @NonNull
  public final ImageView imageDelete;

  @NonNull
  public final ImageView imageDrawer;

  @NonNull
  public final ImageView imageEmail;

  @NonNull
  public final ImageView imagePhone;

  @NonNull
  public final LinearLayout linearAddress;

  @NonNull
  public final LinearLayout linearBtn;

  @NonNull
  public final LinearLayout linearEmail;

  @NonNull
  public final LinearLayout linearPhone;

  /**
   * Typed as the Fresco SimpleDraweeView, so code using this field can call that library's methods
   * directly without casting.
   */
  @NonNull
  public final SimpleDraweeView serverImage;

  @NonNull
  public final TextView txtCvType;

  @NonNull
  public final TextView txtDelete;

  @NonNull
  public final TextView txtDrawerEmail;

  @NonNull
  public final TextView txtDrawerName;

  @NonNull
  public final TextView txtDrawerPhone;

  /**
   * Private, so bind is the only path to an instance, and every argument has already passed bind's
   * null check, which the NonNull annotations on the fields rely on.
   */
  private RowListResumeBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull LinearLayout btnCard, @NonNull LinearLayout btnDelete, @NonNull LinearLayout btnEdit,
      @NonNull LinearLayout btnLink, @NonNull LinearLayout btnResume, @NonNull LinearLayout btnWizard,
      @NonNull ImageView imageDelete, @NonNull ImageView imageDrawer, @NonNull ImageView imageEmail,
      @NonNull ImageView imagePhone, @NonNull LinearLayout linearAddress,
      @NonNull LinearLayout linearBtn, @NonNull LinearLayout linearEmail,
      @NonNull LinearLayout linearPhone, @NonNull SimpleDraweeView serverImage,
      @NonNull TextView txtCvType, @NonNull TextView txtDelete, @NonNull TextView txtDrawerEmail,
      @NonNull TextView txtDrawerName, @NonNull TextView txtDrawerPhone) {
    this.rootView = rootView;
    this.back = back;
    this.btnCard = btnCard;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnLink = btnLink;
    this.btnResume = btnResume;
    this.btnWizard = btnWizard;
    this.imageDelete = imageDelete;
    this.imageDrawer = imageDrawer;
    this.imageEmail = imageEmail;
    this.imagePhone = imagePhone;
    this.linearAddress = linearAddress;
    this.linearBtn = linearBtn;
    this.linearEmail = linearEmail;
    this.linearPhone = linearPhone;
    this.serverImage = serverImage;
    this.txtCvType = txtCvType;
    this.txtDelete = txtDelete;
    this.txtDrawerEmail = txtDrawerEmail;
    this.txtDrawerName = txtDrawerName;
    this.txtDrawerPhone = txtDrawerPhone;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is not attached and gets no layout parameters from
   * a container; rows headed for a container should use the three-argument form.
   */
  @NonNull
  public static RowListResumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only with attachToParent false; with true, parent.addView runs on
   * null and throws NullPointerException.
   */
  @NonNull
  public static RowListResumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the row's own root rather than the
    // parent; the parent still supplies layout parameters, and attaching happens just below when
    // asked.
    View root = inflater.inflate(R.layout.row_list_resume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListResumeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup either falls through to the next or breaks out of this block to the throw; only
    // the return at its end leaves the method normally.
    missingId: {
      // Lookups run in this fixed order and the first failure wins: if both btn_edit and
      // txt_cv_type are absent, the exception names only btn_edit.
      id = R.id.back;
      // findChildViewById searches the children of rootView for the ID and yields null when none
      // matches, the only failure signal checked here.
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btn_card;
      LinearLayout btnCard = ViewBindings.findChildViewById(rootView, id);
      if (btnCard == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      LinearLayout btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_link;
      LinearLayout btnLink = ViewBindings.findChildViewById(rootView, id);
      if (btnLink == null) {
        break missingId;
      }

      id = R.id.btn_resume;
      LinearLayout btnResume = ViewBindings.findChildViewById(rootView, id);
      if (btnResume == null) {
        break missingId;
      }

      id = R.id.btn_wizard;
      LinearLayout btnWizard = ViewBindings.findChildViewById(rootView, id);
      if (btnWizard == null) {
        break missingId;
      }

      id = R.id.image_delete;
      ImageView imageDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.image_drawer;
      ImageView imageDrawer = ViewBindings.findChildViewById(rootView, id);
      if (imageDrawer == null) {
        break missingId;
      }

      id = R.id.image_email;
      ImageView imageEmail = ViewBindings.findChildViewById(rootView, id);
      if (imageEmail == null) {
        break missingId;
      }

      id = R.id.image_phone;
      ImageView imagePhone = ViewBindings.findChildViewById(rootView, id);
      if (imagePhone == null) {
        break missingId;
      }

      id = R.id.linear_address;
      LinearLayout linearAddress = ViewBindings.findChildViewById(rootView, id);
      if (linearAddress == null) {
        break missingId;
      }

      id = R.id.linear_btn;
      LinearLayout linearBtn = ViewBindings.findChildViewById(rootView, id);
      if (linearBtn == null) {
        break missingId;
      }

      id = R.id.linear_email;
      LinearLayout linearEmail = ViewBindings.findChildViewById(rootView, id);
      if (linearEmail == null) {
        break missingId;
      }

      id = R.id.linear_phone;
      LinearLayout linearPhone = ViewBindings.findChildViewById(rootView, id);
      if (linearPhone == null) {
        break missingId;
      }

      id = R.id.server_image;
      SimpleDraweeView serverImage = ViewBindings.findChildViewById(rootView, id);
      if (serverImage == null) {
        break missingId;
      }

      id = R.id.txt_cv_type;
      TextView txtCvType = ViewBindings.findChildViewById(rootView, id);
      if (txtCvType == null) {
        break missingId;
      }

      id = R.id.txt_delete;
      TextView txtDelete = ViewBindings.findChildViewById(rootView, id);
      if (txtDelete == null) {
        break missingId;
      }

      id = R.id.txt_drawer_email;
      TextView txtDrawerEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtDrawerEmail == null) {
        break missingId;
      }

      id = R.id.txt_drawer_name;
      TextView txtDrawerName = ViewBindings.findChildViewById(rootView, id);
      if (txtDrawerName == null) {
        break missingId;
      }

      id = R.id.txt_drawer_phone;
      TextView txtDrawerPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtDrawerPhone == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView; a root of another class passes every
      // lookup above and then fails here with ClassCastException.
      return new RowListResumeBinding((CardView) rootView, back, btnCard, btnDelete, btnEdit,
          btnLink, btnResume, btnWizard, imageDelete, imageDrawer, imageEmail, imagePhone,
          linearAddress, linearBtn, linearEmail, linearPhone, serverImage, txtCvType, txtDelete,
          txtDrawerEmail, txtDrawerName, txtDrawerPhone);
    }
    // Turns the numeric ID into its resource name, in the form package:id/entry, so the message
    // says which view the layout lacks, for example one ending in id/server_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
