/*
 * Ties the layout inflated from R.layout.fragment_reports_local_cv to typed references for twenty
 * of its views, and keeps the LinearLayout root separately for getRoot. Both inflate overloads end
 * in bind. bind looks up every view by id in a fixed order and hands them to the private
 * constructor, so an instance only exists when all twenty were found. An absent view stops the
 * lookups and raises a NullPointerException naming the first missing id, rather than returning a
 * partly filled object. The fields are final and set once, so a rebuilt view tree needs a new call
 * to bind or inflate to get fresh references.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class FragmentReportsLocalCvBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final LinearLayout btnFontColor;

@NonNull
public final LinearLayout btnPrimaryColor;

@NonNull
public final Button btnShareCv;

@NonNull
public final Button btnViewCv;

@NonNull
public final TextView font0;

@NonNull
public final ImageView imageFontColor;

@NonNull
public final ImageView imagePrimaryColor;

@NonNull
public final MaterialCheckBox isShowAttachmentsInCV;

@NonNull
public final MaterialCheckBox isShowBackgroundInCV;

@NonNull
public final MaterialCheckBox isShowImageInCV;

@NonNull
public final MaterialCheckBox isShowTitleInCV;

@NonNull
public final LinearLayout linearBalance;

@NonNull
public final LinearLayout linearFont;

@NonNull
public final LinearLayout linearLanguage;

@NonNull
public final RecyclerView recyclerView;

@NonNull
public final RecyclerView recyclerView2;

@NonNull
public final Spinner spinnerFonts;

@NonNull
public final Spinner spinnerLanguages;

@NonNull
public final TextView txtBalance;

@NonNull
public final TextView txtPrice;

private FragmentReportsLocalCvBinding(@NonNull LinearLayout rootView,
@NonNull LinearLayout btnFontColor, @NonNull LinearLayout btnPrimaryColor,
@NonNull Button btnShareCv, @NonNull Button btnViewCv, @NonNull TextView font0,
@NonNull ImageView imageFontColor, @NonNull ImageView imagePrimaryColor,
@NonNull MaterialCheckBox isShowAttachmentsInCV,
@NonNull MaterialCheckBox isShowBackgroundInCV, @NonNull MaterialCheckBox isShowImageInCV,
@NonNull MaterialCheckBox isShowTitleInCV, @NonNull LinearLayout linearBalance,
@NonNull LinearLayout linearFont, @NonNull LinearLayout linearLanguage,
@NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerView2,
@NonNull Spinner spinnerFonts, @NonNull Spinner spinnerLanguages,
@NonNull TextView txtBalance, @NonNull TextView txtPrice) {
this.rootView = rootView;
this.btnFontColor = btnFontColor;
this.btnPrimaryColor = btnPrimaryColor;
this.btnShareCv = btnShareCv;
this.btnViewCv = btnViewCv;
this.font0 = font0;
this.imageFontColor = imageFontColor;
this.imagePrimaryColor = imagePrimaryColor;
this.isShowAttachmentsInCV = isShowAttachmentsInCV;
this.isShowBackgroundInCV = isShowBackgroundInCV;
this.isShowImageInCV = isShowImageInCV;
this.isShowTitleInCV = isShowTitleInCV;
this.linearBalance = linearBalance;
this.linearFont = linearFont;
this.linearLanguage = linearLanguage;
this.recyclerView = recyclerView;
this.recyclerView2 = recyclerView2;
this.spinnerFonts = spinnerFonts;
this.spinnerLanguages = spinnerLanguages;
this.txtBalance = txtBalance;
this.txtPrice = txtPrice;
}

/**
 * Returns the LinearLayout given to bind, the top of the tree that contains the view held in every
 * other field.
 */
@Override
@NonNull
public LinearLayout getRoot() {
return rootView;
}

@NonNull
public static FragmentReportsLocalCvBinding inflate(@NonNull LayoutInflater inflater) {
// With a null parent the inflated root gets no LayoutParams from a parent and is attached nowhere,
// so the caller must add getRoot() to a container itself.
return inflate(inflater, null, false);
}

@NonNull
public static FragmentReportsLocalCvBinding inflate(@NonNull LayoutInflater inflater,
@Nullable ViewGroup parent, boolean attachToParent) {
// The parent is passed only so the root's XML layout attributes become LayoutParams for that
// parent type; attaching is always false here because inflate would otherwise return the parent,
// while bind needs the inflated root.
View root = inflater.inflate(R.layout.fragment_reports_local_cv, parent, false);
// attachToParent true needs a non-null parent, since addView is called on it directly; a null
// parent here throws NullPointerException.
if (attachToParent) {
parent.addView(root);
}
// bind runs after the attach, so if a view is missing the root has already been added to parent
// when the exception is thrown.
return bind(root);
}

/**
 * rootView must itself be a LinearLayout; the cast happens only in the return, after all lookups
 * succeed, so a wrong root type fails with ClassCastException rather than the missing-view
 * message.
 */
@NonNull
public static FragmentReportsLocalCvBinding bind(@NonNull View rootView) {
// Any missing view breaks out of the block and reports the id last looked up.
int id;
missingId: {
// Lookups run in field order, so with several views absent the message names the earliest one in
// this sequence: with btn_share_cv and txt_price both missing it reports btn_share_cv.
id = R.id.btn_font_color;
LinearLayout btnFontColor = ViewBindings.findChildViewById(rootView, id);
if (btnFontColor == null) {
break missingId;
}

id = R.id.btn_primary_color;
LinearLayout btnPrimaryColor = ViewBindings.findChildViewById(rootView, id);
if (btnPrimaryColor == null) {
break missingId;
}

id = R.id.btn_share_cv;
Button btnShareCv = ViewBindings.findChildViewById(rootView, id);
if (btnShareCv == null) {
break missingId;
}

id = R.id.btn_view_cv;
Button btnViewCv = ViewBindings.findChildViewById(rootView, id);
if (btnViewCv == null) {
break missingId;
}

id = R.id.font0;
TextView font0 = ViewBindings.findChildViewById(rootView, id);
if (font0 == null) {
break missingId;
}

id = R.id.image_font_color;
ImageView imageFontColor = ViewBindings.findChildViewById(rootView, id);
if (imageFontColor == null) {
break missingId;
}

id = R.id.image_primary_color;
ImageView imagePrimaryColor = ViewBindings.findChildViewById(rootView, id);
if (imagePrimaryColor == null) {
break missingId;
}

id = R.id.isShowAttachmentsInCV;
MaterialCheckBox isShowAttachmentsInCV = ViewBindings.findChildViewById(rootView, id);
if (isShowAttachmentsInCV == null) {
break missingId;
}

id = R.id.isShowBackgroundInCV;
MaterialCheckBox isShowBackgroundInCV = ViewBindings.findChildViewById(rootView, id);
if (isShowBackgroundInCV == null) {
break missingId;
}

id = R.id.isShowImageInCV;
MaterialCheckBox isShowImageInCV = ViewBindings.findChildViewById(rootView, id);
if (isShowImageInCV == null) {
break missingId;
}

id = R.id.isShowTitleInCV;
MaterialCheckBox isShowTitleInCV = ViewBindings.findChildViewById(rootView, id);
if (isShowTitleInCV == null) {
break missingId;
}

id = R.id.linear_balance;
LinearLayout linearBalance = ViewBindings.findChildViewById(rootView, id);
if (linearBalance == null) {
break missingId;
}

id = R.id.linear_font;
LinearLayout linearFont = ViewBindings.findChildViewById(rootView, id);
if (linearFont == null) {
break missingId;
}

id = R.id.linear_language;
LinearLayout linearLanguage = ViewBindings.findChildViewById(rootView, id);
if (linearLanguage == null) {
break missingId;
}

id = R.id.recyclerView;
RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
if (recyclerView == null) {
break missingId;
}

id = R.id.recyclerView2;
RecyclerView recyclerView2 = ViewBindings.findChildViewById(rootView, id);
if (recyclerView2 == null) {
break missingId;
}

id = R.id.spinner_fonts;
Spinner spinnerFonts = ViewBindings.findChildViewById(rootView, id);
if (spinnerFonts == null) {
break missingId;
}

id = R.id.spinner_languages;
Spinner spinnerLanguages = ViewBindings.findChildViewById(rootView, id);
if (spinnerLanguages == null) {
break missingId;
}

id = R.id.txt_balance;
TextView txtBalance = ViewBindings.findChildViewById(rootView, id);
if (txtBalance == null) {
break missingId;
}

id = R.id.txt_price;
TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
if (txtPrice == null) {
break missingId;
}

// Reached only when all twenty lookups returned non-null; the same rootView object becomes the
// stored root.
return new FragmentReportsLocalCvBinding((LinearLayout) rootView, btnFontColor,
btnPrimaryColor, btnShareCv, btnViewCv, font0, imageFontColor, imagePrimaryColor,
isShowAttachmentsInCV, isShowBackgroundInCV, isShowImageInCV, isShowTitleInCV,
linearBalance, linearFont, linearLanguage, recyclerView, recyclerView2, spinnerFonts,
spinnerLanguages, txtBalance, txtPrice);
}
// getResourceName gives package:type/entry. For example, if only txt_price is absent the message
// ends in "com.brarevik.mod.cveditor:id/txt_price", naming the XML id directly.
String missingId = rootView.getResources().getResourceName(id);
// Being unchecked, this exception needs no throws clause on bind or inflate, so callers see it
// only at run time, for example when the layout XML drops or renames an id.
throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
