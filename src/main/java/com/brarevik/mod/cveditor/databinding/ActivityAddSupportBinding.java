/*
 * Wraps the views of the activity_add_support layout in one object whose public final fields give
 * typed access to each view, so callers need no lookups of their own. Callers get an instance from
 * inflate, which inflates the layout and passes its root to bind, or call bind on a root they
 * already have. bind resolves every required id below the root in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. The root must be a LinearLayout;
 * getRoot() and the main field both return it. The object holds nothing beyond these view
 * references.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityAddSupportBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns. bind passes the same object to the constructor as
   * main, so the two fields never differ.
   */
  @NonNull
  private final LinearLayout rootView;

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
  public final LinearLayout linearPhone;

  @NonNull
  public final LinearLayout linearSocial;

  @NonNull
  public final LinearLayout linearSocialMedia;

  /**
   * Unlike the other containers this one is a HorizontalScrollView, which can host only one direct
   * child, so anything added to it in code has to go inside that child.
   */
  @NonNull
  public final HorizontalScrollView linerNetwork;

  /**
   * bind fills this by casting the root rather than searching for an id, so it is the same object
   * getRoot returns and can never cause the missing-view exception.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final RadioButton radioTypeIdea;

  @NonNull
  public final RadioButton radioTypeProblem;

  @NonNull
  public final RadioButton radioTypeSuggestion;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final EditText txtMessage;

  @NonNull
  public final TextView txtPhone;

  /**
   * From here down, each text field is paired with a TextInputLayout bound under its own id ending
   * in _i. bind fails if either view of a pair is absent.
   */
  @NonNull
  public final EditText txtUserEmail;

  @NonNull
  public final TextInputLayout txtUserEmailI;

  @NonNull
  public final EditText txtUserName;

  @NonNull
  public final TextInputLayout txtUserNameI;

  @NonNull
  public final EditText txtUserPhone;

  @NonNull
  public final TextInputLayout txtUserPhoneI;

  /**
   * Private, so bind is the only way to get an instance. bind calls it only after every lookup has
   * succeeded, so no field of a live binding is null.
   */
  private ActivityAddSupportBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageEmail,
      @NonNull ImageView imageFacebook, @NonNull ImageView imageInstagram,
      @NonNull ImageView imageLinkedin, @NonNull ImageView imagePhone,
      @NonNull ImageView imageSnapchat, @NonNull ImageView imageTelegram,
      @NonNull ImageView imageTwitter, @NonNull ImageView imageWhatsapp,
      @NonNull ImageView imageYoutube, @NonNull LinearLayout linearEmail,
      @NonNull LinearLayout linearPhone, @NonNull LinearLayout linearSocial,
      @NonNull LinearLayout linearSocialMedia, @NonNull HorizontalScrollView linerNetwork,
      @NonNull LinearLayout main, @NonNull RadioGroup radioGroup1,
      @NonNull RadioButton radioTypeIdea, @NonNull RadioButton radioTypeProblem,
      @NonNull RadioButton radioTypeSuggestion, @NonNull TextView txtEmail,
      @NonNull EditText txtMessage, @NonNull TextView txtPhone, @NonNull EditText txtUserEmail,
      @NonNull TextInputLayout txtUserEmailI, @NonNull EditText txtUserName,
      @NonNull TextInputLayout txtUserNameI, @NonNull EditText txtUserPhone,
      @NonNull TextInputLayout txtUserPhoneI) {
    this.rootView = rootView;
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
    this.linearPhone = linearPhone;
    this.linearSocial = linearSocial;
    this.linearSocialMedia = linearSocialMedia;
    this.linerNetwork = linerNetwork;
    this.main = main;
    this.radioGroup1 = radioGroup1;
    this.radioTypeIdea = radioTypeIdea;
    this.radioTypeProblem = radioTypeProblem;
    this.radioTypeSuggestion = radioTypeSuggestion;
    this.txtEmail = txtEmail;
    this.txtMessage = txtMessage;
    this.txtPhone = txtPhone;
    this.txtUserEmail = txtUserEmail;
    this.txtUserEmailI = txtUserEmailI;
    this.txtUserName = txtUserName;
    this.txtUserNameI = txtUserNameI;
    this.txtUserPhone = txtUserPhone;
    this.txtUserPhoneI = txtUserPhoneI;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. The root's layout_ attributes then have no parent to
   * be resolved against, so the caller must supply layout params when adding the root somewhere.
   */
  @NonNull
  public static ActivityAddSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it. Attaching is always
    // left to the next step, so addView is called at most once.
    View root = inflater.inflate(R.layout.activity_add_support, parent, false);
    // A true attachToParent needs a non-null parent; with null, parent.addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAddSupportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so a break leaves id holding exactly the
    // view that failed. Because the steps run in this fixed order, only the first missing view is
    // reported: if both txt_email and txt_phone are absent, the message names txt_email.
    missingId: {
      id = R.id.image_email;
      // findChildViewById searches below rootView, so a view elsewhere in the activity with the
      // same id does not satisfy this step.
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

      id = R.id.linear_social_media;
      LinearLayout linearSocialMedia = ViewBindings.findChildViewById(rootView, id);
      if (linearSocialMedia == null) {
        break missingId;
      }

      id = R.id.liner_network;
      HorizontalScrollView linerNetwork = ViewBindings.findChildViewById(rootView, id);
      if (linerNetwork == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the root is not a LinearLayout, but only
      // once the fifteen lookups above it have succeeded; a missing view among those is reported
      // first.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.radio_type_idea;
      RadioButton radioTypeIdea = ViewBindings.findChildViewById(rootView, id);
      if (radioTypeIdea == null) {
        break missingId;
      }

      id = R.id.radio_type_problem;
      RadioButton radioTypeProblem = ViewBindings.findChildViewById(rootView, id);
      if (radioTypeProblem == null) {
        break missingId;
      }

      id = R.id.radio_type_suggestion;
      RadioButton radioTypeSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (radioTypeSuggestion == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_message;
      EditText txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_phone;
      TextView txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.txt_user_email;
      EditText txtUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtUserEmail == null) {
        break missingId;
      }

      id = R.id.txt_user_email_i;
      TextInputLayout txtUserEmailI = ViewBindings.findChildViewById(rootView, id);
      if (txtUserEmailI == null) {
        break missingId;
      }

      id = R.id.txt_user_name;
      EditText txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      id = R.id.txt_user_name_i;
      TextInputLayout txtUserNameI = ViewBindings.findChildViewById(rootView, id);
      if (txtUserNameI == null) {
        break missingId;
      }

      id = R.id.txt_user_phone;
      EditText txtUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtUserPhone == null) {
        break missingId;
      }

      id = R.id.txt_user_phone_i;
      TextInputLayout txtUserPhoneI = ViewBindings.findChildViewById(rootView, id);
      if (txtUserPhoneI == null) {
        break missingId;
      }

      // The same root goes in twice, once as rootView and once as main, so getRoot() and main
      // return one object.
      return new ActivityAddSupportBinding((LinearLayout) rootView, imageEmail, imageFacebook,
          imageInstagram, imageLinkedin, imagePhone, imageSnapchat, imageTelegram, imageTwitter,
          imageWhatsapp, imageYoutube, linearEmail, linearPhone, linearSocial, linearSocialMedia,
          linerNetwork, main, radioGroup1, radioTypeIdea, radioTypeProblem, radioTypeSuggestion,
          txtEmail, txtMessage, txtPhone, txtUserEmail, txtUserEmailI, txtUserName, txtUserNameI,
          txtUserPhone, txtUserPhoneI);
    }
    // Only reached via break. The label and this local can share the name missingId because Java
    // keeps labels and variables apart. getResourceName gives the full name, e.g.
    // "com.brarevik.mod.cveditor:id/txt_message" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
