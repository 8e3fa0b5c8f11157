/*
 * Holds typed references to the views of the fragment_resume_networks layout so callers can reach
 * them without findViewById calls or casts. Instances come from the inflate overloads, which
 * inflate the layout and pass its root to bind, or from calling bind on a root inflated elsewhere.
 * bind searches for each required child by ID in a fixed order and either builds the binding or
 * throws naming the first ID it could not find. Every field is final, so the references stay fixed
 * for the life of the binding.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

/**
 * Exposes nineteen views: a save button, two LinearLayouts, and for eight networks an EditText
 * paired with a TextView whose name ends in Hint.
 */
public final class FragmentResumeNetworksBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it with the narrower LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final LinearLayout linearEdit;

  /**
   * Same object as the root: bind casts rootView instead of searching for a child, so liner and
   * getRoot() return one view.
   */
  @NonNull
  public final LinearLayout liner;

  @NonNull
  public final EditText txtFacebook;

  @NonNull
  public final TextView txtFacebookHint;

  @NonNull
  public final EditText txtInstagram;

  @NonNull
  public final TextView txtInstagramHint;

  @NonNull
  public final EditText txtLinkedin;

  @NonNull
  public final TextView txtLinkedinHint;

  @NonNull
  public final EditText txtSnapchat;

  @NonNull
  public final TextView txtSnapchatHint;

  @NonNull
  public final EditText txtTelegram;

  @NonNull
  public final TextView txtTelegramHint;

  @NonNull
  public final EditText txtTwitter;

  @NonNull
  public final TextView txtTwitterHint;

  @NonNull
  public final EditText txtWhatsapp;

  @NonNull
  public final TextView txtWhatsappHint;

  @NonNull
  public final EditText txtYoutube;

  @NonNull
  public final TextView txtYoutubeHint;

  /**
   * Private so instances come only from bind, after each looked-up view has been checked for null.
   */
  private FragmentResumeNetworksBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull LinearLayout linearEdit, @NonNull LinearLayout liner, @NonNull EditText txtFacebook,
      @NonNull TextView txtFacebookHint, @NonNull EditText txtInstagram,
      @NonNull TextView txtInstagramHint, @NonNull EditText txtLinkedin,
      @NonNull TextView txtLinkedinHint, @NonNull EditText txtSnapchat,
      @NonNull TextView txtSnapchatHint, @NonNull EditText txtTelegram,
      @NonNull TextView txtTelegramHint, @NonNull EditText txtTwitter,
      @NonNull TextView txtTwitterHint, @NonNull EditText txtWhatsapp,
      @NonNull TextView txtWhatsappHint, @NonNull EditText txtYoutube,
      @NonNull TextView txtYoutubeHint) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.linearEdit = linearEdit;
    this.liner = liner;
    this.txtFacebook = txtFacebook;
    this.txtFacebookHint = txtFacebookHint;
    this.txtInstagram = txtInstagram;
    this.txtInstagramHint = txtInstagramHint;
    this.txtLinkedin = txtLinkedin;
    this.txtLinkedinHint = txtLinkedinHint;
    this.txtSnapchat = txtSnapchat;
    this.txtSnapchatHint = txtSnapchatHint;
    this.txtTelegram = txtTelegram;
    this.txtTelegramHint = txtTelegramHint;
    this.txtTwitter = txtTwitter;
    this.txtTwitterHint = txtTwitterHint;
    this.txtWhatsapp = txtWhatsapp;
    this.txtWhatsappHint = txtWhatsappHint;
    this.txtYoutube = txtYoutube;
    this.txtYoutubeHint = txtYoutubeHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater ignores the root's layout_* attributes, and the returned tree is
   * not attached anywhere.
   */
  @NonNull
  public static FragmentResumeNetworksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResumeNetworksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout parameters; when
    // attachToParent is true the parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_resume_networks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResumeNetworksBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // The labeled block is a single failure exit: a null lookup breaks out with id still holding
    // the failing ID, and only a full run reaches the return inside it.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.linear_edit;
      LinearLayout linearEdit = ViewBindings.findChildViewById(rootView, id);
      if (linearEdit == null) {
        break missingId;
      }

      // No lookup here, so id keeps the linear_edit value; a root that is not a LinearLayout
      // throws ClassCastException at this cast, after btn_save and linear_edit were already found.
      LinearLayout liner = (LinearLayout) rootView;

      // Order matters for the message: if txt_facebook and txt_youtube are both absent, the break
      // happens at txt_facebook and that is the ID reported.
      id = R.id.txt_facebook;
      EditText txtFacebook = ViewBindings.findChildViewById(rootView, id);
      if (txtFacebook == null) {
        break missingId;
      }

      id = R.id.txt_facebook_hint;
      TextView txtFacebookHint = ViewBindings.findChildViewById(rootView, id);
      if (txtFacebookHint == null) {
        break missingId;
      }

      id = R.id.txt_instagram;
      EditText txtInstagram = ViewBindings.findChildViewById(rootView, id);
      if (txtInstagram == null) {
        break missingId;
      }

      id = R.id.txt_instagram_hint;
      TextView txtInstagramHint = ViewBindings.findChildViewById(rootView, id);
      if (txtInstagramHint == null) {
        break missingId;
      }

      id = R.id.txt_linkedin;
      EditText txtLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (txtLinkedin == null) {
        break missingId;
      }

      id = R.id.txt_linkedin_hint;
      TextView txtLinkedinHint = ViewBindings.findChildViewById(rootView, id);
      if (txtLinkedinHint == null) {
        break missingId;
      }

      id = R.id.txt_snapchat;
      EditText txtSnapchat = ViewBindings.findChildViewById(rootView, id);
      if (txtSnapchat == null) {
        break missingId;
      }

      id = R.id.txt_snapchat_hint;
      TextView txtSnapchatHint = ViewBindings.findChildViewById(rootView, id);
      if (txtSnapchatHint == null) {
        break missingId;
      }

      id = R.id.txt_telegram;
      EditText txtTelegram = ViewBindings.findChildViewById(rootView, id);
      if (txtTelegram == null) {
        break missingId;
      }

      id = R.id.txt_telegram_hint;
      TextView txtTelegramHint = ViewBindings.findChildViewById(rootView, id);
      if (txtTelegramHint == null) {
        break missingId;
      }

      id = R.id.txt_twitter;
      EditText txtTwitter = ViewBindings.findChildViewById(rootView, id);
      if (txtTwitter == null) {
        break missingId;
      }

      id = R.id.txt_twitter_hint;
      TextView txtTwitterHint = ViewBindings.findChildViewById(rootView, id);
      if (txtTwitterHint == null) {
        break missingId;
      }

      id = R.id.txt_whatsapp;
      EditText txtWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (txtWhatsapp == null) {
        break missingId;
      }

      id = R.id.txt_whatsapp_hint;
      TextView txtWhatsappHint = ViewBindings.findChildViewById(rootView, id);
      if (txtWhatsappHint == null) {
        break missingId;
      }

      id = R.id.txt_youtube;
      EditText txtYoutube = ViewBindings.findChildViewById(rootView, id);
      if (txtYoutube == null) {
        break missingId;
      }

      id = R.id.txt_youtube_hint;
      TextView txtYoutubeHint = ViewBindings.findChildViewById(rootView, id);
      if (txtYoutubeHint == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null views.
      return new FragmentResumeNetworksBinding((LinearLayout) rootView, btnSave, linearEdit, liner,
          txtFacebook, txtFacebookHint, txtInstagram, txtInstagramHint, txtLinkedin,
          txtLinkedinHint, txtSnapchat, txtSnapchatHint, txtTelegram, txtTelegramHint, txtTwitter,
          txtTwitterHint, txtWhatsapp, txtWhatsappHint, txtYoutube, txtYoutubeHint);
    }
    // getResourceName expands the numeric ID to a package:id/entry string, so a missing hint view
    // is reported as ending in id/txt_twitter_hint, for example.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers therefore get either a complete binding or an exception, never a binding with null
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
