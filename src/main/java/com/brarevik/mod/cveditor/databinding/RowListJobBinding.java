/*
 * Binds the row_list_job layout: a CardView root holding a LinearLayout, a Fresco SimpleDraweeView
 * and eight TextViews. Both inflate overloads inflate the layout and funnel into bind. bind looks
 * up the ten children one by one in a fixed order and builds the object only when all are present.
 * The first child that is not found ends the lookups, and its resource name goes into a
 * NullPointerException.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class RowListJobBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TextView txtCategory;

  @NonNull
  public final TextView txtCity;

  @NonNull
  public final TextView txtCompany;

  @NonNull
  public final TextView txtPublishDate;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtType;

  @NonNull
  public final TextView txtView;

  @NonNull
  public final TextView txtWebsite;

  private RowListJobBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull SimpleDraweeView image, @NonNull TextView txtCategory, @NonNull TextView txtCity,
      @NonNull TextView txtCompany, @NonNull TextView txtPublishDate, @NonNull TextView txtTitle,
      @NonNull TextView txtType, @NonNull TextView txtView, @NonNull TextView txtWebsite) {
    this.rootView = rootView;
    this.back = back;
    this.image = image;
    this.txtCategory = txtCategory;
    this.txtCity = txtCity;
    this.txtCompany = txtCompany;
    this.txtPublishDate = txtPublishDate;
    this.txtTitle = txtTitle;
    this.txtType = txtType;
    this.txtView = txtView;
    this.txtWebsite = txtWebsite;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListJobBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container layout params and is not attached.
    return RowListJobBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static RowListJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so a given parent only supplies layout params. The returned view is
    // the CardView row that bind expects.
    View root = inflater.inflate(R.layout.row_list_job, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return RowListJobBinding.bind(root);
  }

  @NonNull
  public static RowListJobBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Lookups run in this order: back, image, then the TextViews in alphabetical order of id. A
    // break keeps the id of the first missing view, and later lookups are skipped. Example: if
    // txt_city and txt_website are both absent, the loop stops at txt_city, so only R.id.txt_city
    // is reported.
    missingId: {
      id = R.id.back;
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.image;
      // The lookup is typed as SimpleDraweeView, so a view with this id of another class would
      // fail at the assignment.
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.txt_category;
      TextView txtCategory = ViewBindings.findChildViewById(rootView, id);
      if (txtCategory == null) {
        break missingId;
      }

      id = R.id.txt_city;
      TextView txtCity = ViewBindings.findChildViewById(rootView, id);
      if (txtCity == null) {
        break missingId;
      }

      id = R.id.txt_company;
      TextView txtCompany = ViewBindings.findChildViewById(rootView, id);
      if (txtCompany == null) {
        break missingId;
      }

      id = R.id.txt_publish_date;
      TextView txtPublishDate = ViewBindings.findChildViewById(rootView, id);
      if (txtPublishDate == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_type;
      TextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      id = R.id.txt_view;
      TextView txtView = ViewBindings.findChildViewById(rootView, id);
      if (txtView == null) {
        break missingId;
      }

      id = R.id.txt_website;
      TextView txtWebsite = ViewBindings.findChildViewById(rootView, id);
      if (txtWebsite == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Adding or removing a view requires
      // changing the lookups, the fields and both argument lists together.
      return new RowListJobBinding((CardView) rootView, back, image, txtCategory, txtCity,
          txtCompany, txtPublishDate, txtTitle, txtType, txtView, txtWebsite);
    }
    // Resolves the id of the missing view to its "package:type/name" resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
