/*
 * Ties the layout inflated from R.layout.fragment_resume_details to typed references for thirteen
 * of its views, and keeps the LinearLayout root for getRoot. Both inflate overloads end in bind,
 * which looks up every view by id in a fixed order and builds the instance through the private
 * constructor only when all were found. A missing view instead raises a NullPointerException
 * naming the first absent id in that order. The fields are final, so references stay tied to the
 * tree passed to bind; a new tree needs a new binding.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class FragmentResumeDetailsBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final Button btnSave;

@NonNull
public final DatePicker datePicker;

@NonNull
public final LinearLayout linearBirthDate;

@NonNull
public final LinearLayout linearEdit;

@NonNull
public final EditText txtAbout;

@NonNull
public final EditText txtAddress;

@NonNull
public final EditText txtCurrentCity;

@NonNull
public final EditText txtCurrentCountry;

@NonNull
public final EditText txtExperienceYear;

@NonNull
public final EditText txtGender;

@NonNull
public final EditText txtMaritalStatus;

@NonNull
public final EditText txtNationality;

@NonNull
public final EditText txtPlaceOfBirth;

/**
 * Private, so bind is the only source of instances and every field it sets is already known to be
 * non-null.
 */
private FragmentResumeDetailsBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
@NonNull DatePicker datePicker, @NonNull LinearLayout linearBirthDate,
@NonNull LinearLayout linearEdit, @NonNull EditText txtAbout, @NonNull EditText txtAddress,
@NonNull EditText txtCurrentCity, @NonNull EditText txtCurrentCountry,
@NonNull EditText txtExperienceYear, @NonNull EditText txtGender,
@NonNull EditText txtMaritalStatus, @NonNull EditText txtNationality,
@NonNull EditText txtPlaceOfBirth) {
this.rootView = rootView;
this.btnSave = btnSave;
this.datePicker = datePicker;
this.linearBirthDate = linearBirthDate;
this.linearEdit = linearEdit;
this.txtAbout = txtAbout;
this.txtAddress = txtAddress;
this.txtCurrentCity = txtCurrentCity;
this.txtCurrentCountry = txtCurrentCountry;
this.txtExperienceYear = txtExperienceYear;
this.txtGender = txtGender;
this.txtMaritalStatus = txtMaritalStatus;
this.txtNationality = txtNationality;
this.txtPlaceOfBirth = txtPlaceOfBirth;
}

@Override
@NonNull
public LinearLayout getRoot() {
// Returns the LinearLayout given to bind, which contains every view held in the other fields.
return rootView;
}

@NonNull
public static FragmentResumeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
// Passes a null parent and no attach, so the root gets no parent LayoutParams and the caller must
// add it to a container.
return inflate(inflater, null, false);
}

@NonNull
public static FragmentResumeDetailsBinding inflate(@NonNull LayoutInflater inflater,
@Nullable ViewGroup parent, boolean attachToParent) {
// Attach is always false here so that inflate returns the inflated root rather than the parent;
// the parent only shapes the root's LayoutParams.
View root = inflater.inflate(R.layout.fragment_resume_details, parent, false);
// attachToParent true requires a non-null parent; otherwise addView throws NullPointerException.
if (attachToParent) {
parent.addView(root);
}
// The root is already attached when bind runs, so a missing view leaves it inside parent when the
// exception propagates.
return bind(root);
}

/**
 * rootView must be a LinearLayout; the cast comes only after all thirteen lookups pass, so a wrong
 * root type gives ClassCastException, not the missing-view message.
 */
@NonNull
public static FragmentResumeDetailsBinding bind(@NonNull View rootView) {
// Any missing view breaks out of the block and reports the id last looked up.
int id;
missingId: {
// Order matters for the message: with btn_save and txt_gender both absent, btn_save is reported
// because it is looked up first.
id = R.id.btn_save;
Button btnSave = ViewBindings.findChildViewById(rootView, id);
if (btnSave == null) {
break missingId;
}

id = R.id.datePicker;
DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
if (datePicker == null) {
break missingId;
}

id = R.id.linear_birth_date;
LinearLayout linearBirthDate = ViewBindings.findChildViewById(rootView, id);
if (linearBirthDate == null) {
break missingId;
}

id = R.id.linear_edit;
LinearLayout linearEdit = ViewBindings.findChildViewById(rootView, id);
if (linearEdit == null) {
break missingId;
}

id = R.id.txt_about;
EditText txtAbout = ViewBindings.findChildViewById(rootView, id);
if (txtAbout == null) {
break missingId;
}

id = R.id.txt_address;
EditText txtAddress = ViewBindings.findChildViewById(rootView, id);
if (txtAddress == null) {
break missingId;
}

id = R.id.txt_current_city;
EditText txtCurrentCity = ViewBindings.findChildViewById(rootView, id);
if (txtCurrentCity == null) {
break missingId;
}

id = R.id.txt_current_country;
EditText txtCurrentCountry = ViewBindings.findChildViewById(rootView, id);
if (txtCurrentCountry == null) {
break missingId;
}

id = R.id.txt_experience_year;
EditText txtExperienceYear = ViewBindings.findChildViewById(rootView, id);
if (txtExperienceYear == null) {
break missingId;
}

id = R.id.txt_gender;
EditText txtGender = ViewBindings.findChildViewById(rootView, id);
if (txtGender == null) {
break missingId;
}

id = R.id.txt_marital_status;
EditText txtMaritalStatus = ViewBindings.findChildViewById(rootView, id);
if (txtMaritalStatus == null) {
break missingId;
}

id = R.id.txt_nationality;
EditText txtNationality = ViewBindings.findChildViewById(rootView, id);
if (txtNationality == null) {
break missingId;
}

id = R.id.txt_place_of_birth;
EditText txtPlaceOfBirth = ViewBindings.findChildViewById(rootView, id);
if (txtPlaceOfBirth == null) {
break missingId;
}

// Reached only when every lookup found its view; rootView becomes the stored root unchanged.
return new FragmentResumeDetailsBinding((LinearLayout) rootView, btnSave, datePicker,
linearBirthDate, linearEdit, txtAbout, txtAddress, txtCurrentCity, txtCurrentCountry,
txtExperienceYear, txtGender, txtMaritalStatus, txtNationality, txtPlaceOfBirth);
}
// With txt_place_of_birth absent, for example, the message ends in
// "com.brarevik.mod.cveditor:id/txt_place_of_birth".
String missingId = rootView.getResources().getResourceName(id);
// Unchecked, so no throws clause is needed on bind or inflate; the failure appears only at run
// time.
throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
