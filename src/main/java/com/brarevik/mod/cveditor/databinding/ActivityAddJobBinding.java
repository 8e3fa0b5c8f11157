/*
 * Holds typed references to the views of the activity_add_job layout: an is-active checkbox, two
 * images and text fields for title, company, category, type, city, country, language, details and
 * web URL. bind performs twelve lookups by id in a fixed order and throws a NullPointerException
 * naming the first absent view, so every field of a returned instance is set. This binding has no
 * main field, so the root is checked only by the cast in the final constructor call. inflate
 * builds the tree and hands it to bind.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;

/*
 *
 * This class generated based on the following layout file:
 *
 *   - res/layout/activity_add_job.xml
 *
 */
public final class ActivityAddJobBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxIsActive;

  /**
   * A Fresco SimpleDraweeView, whereas jobImage is a plain ImageView; both ids are required.
   */
  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final ImageView jobImage;

  @NonNull
  public final EditText txtCategory;

  @NonNull
  public final EditText txtCity;

  @NonNull
  public final EditText txtCompany;

  /**
   * Typed as TextView, unlike the neighbouring EditText fields, so a view of either class with
   * this id binds.
   */
  @NonNull
  public final TextView txtCountry;

  @NonNull
  public final EditText txtDetails;

  @NonNull
  public final EditText txtLanguage;

  @NonNull
  public final EditText txtTitle;

  @NonNull
  public final EditText txtType;

  @NonNull
  public final EditText txtWebUrl;

  private ActivityAddJobBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkboxIsActive,
      @NonNull SimpleDraweeView image, @NonNull ImageView jobImage, @NonNull EditText txtCategory,
      @NonNull EditText txtCity, @NonNull EditText txtCompany, @NonNull TextView txtCountry,
      @NonNull EditText txtDetails, @NonNull EditText txtLanguage, @NonNull EditText txtTitle,
      @NonNull EditText txtType, @NonNull EditText txtWebUrl) {
    this.rootView = rootView;
    this.checkboxIsActive = checkboxIsActive;
    this.image = image;
    this.jobImage = jobImage;
    this.txtCategory = txtCategory;
    this.txtCity = txtCity;
    this.txtCompany = txtCompany;
    this.txtCountry = txtCountry;
    this.txtDetails = txtDetails;
    this.txtLanguage = txtLanguage;
    this.txtTitle = txtTitle;
    this.txtType = txtType;
    this.txtWebUrl = txtWebUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddJobBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the layout's root is returned; attaching separately needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_job, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddJobBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its search, so after a break it names the view that returned null.
    missingId: {
      id = R.id.checkbox_is_active;
      CheckBox checkboxIsActive = ViewBindings.findChildViewById(rootView, id);
      if (checkboxIsActive == null) {
        break missingId;
      }

      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.job_image;
      ImageView jobImage = ViewBindings.findChildViewById(rootView, id);
      if (jobImage == null) {
        break missingId;
      }

      id = R.id.txt_category;
      EditText txtCategory = ViewBindings.findChildViewById(rootView, id);
      if (txtCategory == null) {
        break missingId;
      }

      id = R.id.txt_city;
      EditText txtCity = ViewBindings.findChildViewById(rootView, id);
      if (txtCity == null) {
        break missingId;
      }

      id = R.id.txt_company;
      EditText txtCompany = ViewBindings.findChildViewById(rootView, id);
      if (txtCompany == null) {
        break missingId;
      }

      id = R.id.txt_country;
      TextView txtCountry = ViewBindings.findChildViewById(rootView, id);
      if (txtCountry == null) {
        break missingId;
      }

      id = R.id.txt_details;
      EditText txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      id = R.id.txt_language;
      EditText txtLanguage = ViewBindings.findChildViewById(rootView, id);
      if (txtLanguage == null) {
        break missingId;
      }

      id = R.id.txt_title;
      EditText txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_type;
      EditText txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      id = R.id.txt_web_url;
      EditText txtWebUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtWebUrl == null) {
        break missingId;
      }

      // The root's type is checked only here, after all twelve lookups succeed; a root that is not
      // a LinearLayout throws ClassCastException.
      return new ActivityAddJobBinding((LinearLayout) rootView, checkboxIsActive, image, jobImage,
          txtCategory, txtCity, txtCompany, txtCountry, txtDetails, txtLanguage, txtTitle, txtType,
          txtWebUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The full resource name of the failed id goes into the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
