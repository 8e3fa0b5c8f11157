/*
 * Wraps the inflated resume info card layout, whose root is a CardView, and holds typed references
 * to its contact rows, icon images and text fields so callers need no lookups of their own.
 * Callers get an instance through either inflate overload, which creates the view tree and passes
 * it to bind, or by calling bind on a tree they already have. bind looks up each required child in
 * a fixed order and builds the object only once every one is found; otherwise it throws, naming
 * the first absent id. All references are final, so an instance keeps describing the tree it was
 * bound to.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; the only constructor
 * is private, so instances come only from bind or from the inflate methods that call it.
 */
public final class RowListResumeInfoBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the given view to CardView, so binding a tree with any
   * other root type fails with ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final ImageView imageEmail;

  @NonNull
  public final ImageView imageFacebook;

  @NonNull
  public final ImageView imageInstagram;

  @NonNull
  public final ImageView imageLinkedin;

  @NonNull
  public final ImageView imagePhone;

  @NonNull
  public final ImageView imageSnapchat;

  @NonNull
  public final ImageView imageTelegram;

  @NonNull
  public final ImageView imageTwitter;

  @NonNull
  public final ImageView imageWhatsapp;

  @NonNull
  public final ImageView imageYoutube;

  @NonNull
  public final LinearLayout linearEmail;

  @NonNull
  public final LinearLayout linearMajorName;

  @NonNull
  public final LinearLayout linearName;

  @NonNull
  public final LinearLayout linearPhone;

  @NonNull
  public final LinearLayout linearSocial;

  @NonNull
  public final HorizontalScrollView linerNetwork;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtMajorName;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtPhone;

  @NonNull
  public final TextView txtPhone2;

  /**
   * Stores references that bind has already checked for null, so no field of a constructed
   * instance is null.
   */
  private RowListResumeInfoBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull ImageView imageEmail, @NonNull ImageView imageFacebook,
      @NonNull ImageView imageInstagram, @NonNull ImageView imageLinkedin,
      @NonNull ImageView imagePhone, @NonNull ImageView imageSnapchat,
      @NonNull ImageView imageTelegram, @NonNull ImageView imageTwitter,
      @NonNull ImageView imageWhatsapp, @NonNull ImageView imageYoutube,
      @NonNull LinearLayout linearEmail, @NonNull LinearLayout linearMajorName,
      @NonNull LinearLayout linearName, @NonNull LinearLayout linearPhone,
      @NonNull LinearLayout linearSocial, @NonNull HorizontalScrollView linerNetwork,
      @NonNull TextView txtEmail, @NonNull TextView txtMajorName, @NonNull TextView txtName,
      @NonNull TextView txtPhone, @NonNull TextView txtPhone2) {
    this.rootView = rootView;
    this.back = back;
    this.imageEmail = imageEmail;
    this.imageFacebook = imageFacebook;
    this.imageInstagram = imageInstagram;
    this.imageLinkedin = imageLinkedin;
    this.imagePhone = imagePhone;
    this.imageSnapchat = imageSnapchat;
    this.imageTelegram = imageTelegram;
    this.imageTwitter = imageTwitter;
    this.imageWhatsapp = imageWhatsapp;
    this.imageYoutube = imageYoutube;
    this.linearEmail = linearEmail;
    this.linearMajorName = linearMajorName;
    this.linearName = linearName;
    this.linearPhone = linearPhone;
    this.linearSocial = linearSocial;
    this.linerNetwork = linerNetwork;
    this.txtEmail = txtEmail;
    this.txtMajorName = txtMajorName;
    this.txtName = txtName;
    this.txtPhone = txtPhone;
    this.txtPhone2 = txtPhone2;
  }

  /**
   * Returns the CardView given to the constructor, typed as CardView rather than View so callers
   * can use card methods without casting.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes from the XML are not turned into
   * LayoutParams until the view is added to a container.
   */
  @NonNull
  public static RowListResumeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on it.
   */
  @NonNull
  public static RowListResumeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only uses parent to build matching LayoutParams; with true the
    // inflater would return parent instead of the new root, and bind would then be handed the
    // wrong view.
    View root = inflater.inflate(R.layout.row_list_resume_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root in both branches, so the attach step does not change what
    // the binding refers to.
    return bind(root);
  }

  /**
   * Binds an existing tree and throws NullPointerException if any of the twenty-two listed child
   * ids is absent below the root.
   */
  @NonNull
  public static RowListResumeInfoBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Labelled block: any failed lookup breaks out to the error code after it and skips the
    // constructor call; the block ends with a return, so reaching the code after it means a lookup
    // failed.
    missingId: {
      // Lookups run in declaration order and stop at the first miss; findChildViewById searches
      // the root's descendants, not the root itself, and a view of the wrong type fails with
      // ClassCastException at the assignment.
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.image_email;
      ImageView imageEmail = ViewBindings.findChildViewById(rootView, id);
      if (imageEmail == null) {
        break missingId;
      }

      id = R.id.image_facebook;
      ImageView imageFacebook = ViewBindings.findChildViewById(rootView, id);
      if (imageFacebook == null) {
        break missingId;
      }

      id = R.id.image_instagram;
      ImageView imageInstagram = ViewBindings.findChildViewById(rootView, id);
      if (imageInstagram == null) {
        break missingId;
      }

      id = R.id.image_linkedin;
      ImageView imageLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (imageLinkedin == null) {
        break missingId;
      }

      id = R.id.image_phone;
      ImageView imagePhone = ViewBindings.findChildViewById(rootView, id);
      if (imagePhone == null) {
        break missingId;
      }

      id = R.id.image_snapchat;
      ImageView imageSnapchat = ViewBindings.findChildViewById(rootView, id);
      if (imageSnapchat == null) {
        break missingId;
      }

      id = R.id.image_telegram;
      ImageView imageTelegram = ViewBindings.findChildViewById(rootView, id);
      if (imageTelegram == null) {
        break missingId;
      }

      id = R.id.image_twitter;
      ImageView imageTwitter = ViewBindings.findChildViewById(rootView, id);
      if (imageTwitter == null) {
        break missingId;
      }

      id = R.id.image_whatsapp;
      ImageView imageWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (imageWhatsapp == null) {
        break missingId;
      }

      id = R.id.image_youtube;
      ImageView imageYoutube = ViewBindings.findChildViewById(rootView, id);
      if (imageYoutube == null) {
        break missingId;
      }

      id = R.id.linear_email;
      LinearLayout linearEmail = ViewBindings.findChildViewById(rootView, id);
      if (linearEmail == null) {
        break missingId;
      }

      id = R.id.linear_major_name;
      LinearLayout linearMajorName = ViewBindings.findChildViewById(rootView, id);
      if (linearMajorName == null) {
        break missingId;
      }

      id = R.id.linear_name;
      LinearLayout linearName = ViewBindings.findChildViewById(rootView, id);
      if (linearName == null) {
        break missingId;
      }

      id = R.id.linear_phone;
      LinearLayout linearPhone = ViewBindings.findChildViewById(rootView, id);
      if (linearPhone == null) {
        break missingId;
      }

      id = R.id.linear_social;
      LinearLayout linearSocial = ViewBindings.findChildViewById(rootView, id);
      if (linearSocial == null) {
        break missingId;
      }

      id = R.id.liner_network;
      HorizontalScrollView linerNetwork = ViewBindings.findChildViewById(rootView, id);
      if (linerNetwork == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_major_name;
      TextView txtMajorName = ViewBindings.findChildViewById(rootView, id);
      if (txtMajorName == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_phone;
      TextView txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.txt_phone2;
      TextView txtPhone2 = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone2 == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded; the cast requires the root to be a
      // CardView.
      return new RowListResumeInfoBinding((CardView) rootView, back, imageEmail, imageFacebook,
          imageInstagram, imageLinkedin, imagePhone, imageSnapchat, imageTelegram, imageTwitter,
          imageWhatsapp, imageYoutube, linearEmail, linearMajorName, linearName, linearPhone,
          linearSocial, linerNetwork, txtEmail, txtMajorName, txtName, txtPhone, txtPhone2);
    }
    // Turns the numeric id of the missing view into its resource name so the message is readable,
    // e.g. com.brarevik.mod.cveditor:id/txt_phone2 when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch only other exception types will not
    // intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
