/*
 * Ties the layout inflated from R.layout.fragment_resume_data to typed references for its views,
 * and keeps the LinearLayout root for getRoot. Both inflate overloads end in bind, which looks up
 * eleven views by id in a fixed order and passes them, with the root, to the private constructor.
 * The liner field is not looked up by id: it is the root view itself, so liner and getRoot()
 * return the same object. A missing view raises a NullPointerException naming the first absent id.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class FragmentResumeDataBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageView addImage;

@NonNull
public final Button btnSave;

@NonNull
public final CheckBox checkType;

@NonNull
public final LinearLayout linearEdit;

@NonNull
public final LinearLayout linearImage;

@NonNull
public final LinearLayout liner;

@NonNull
public final EditText txtEmail;

@NonNull
public final EditText txtMajorName;

@NonNull
public final EditText txtName;

@NonNull
public final EditText txtPhone;

@NonNull
public final EditText txtPhone2;

@NonNull
public final ImageView userImage;

/**
 * Private, so every instance comes from bind with all arguments already checked non-null.
 */
private FragmentResumeDataBinding(@NonNull LinearLayout rootView, @NonNull ImageView addImage,
@NonNull Button btnSave, @NonNull CheckBox checkType, @NonNull LinearLayout linearEdit,
@NonNull LinearLayout linearImage, @NonNull LinearLayout liner, @NonNull EditText txtEmail,
@NonNull EditText txtMajorName, @NonNull EditText txtName, @NonNull EditText txtPhone,
@NonNull EditText txtPhone2, @NonNull ImageView userImage) {
this.rootView = rootView;
this.addImage = addImage;
this.btnSave = btnSave;
this.checkType = checkType;
this.linearEdit = linearEdit;
this.linearImage = linearImage;
this.liner = liner;
this.txtEmail = txtEmail;
this.txtMajorName = txtMajorName;
this.txtName = txtName;
this.txtPhone = txtPhone;
this.txtPhone2 = txtPhone2;
this.userImage = userImage;
}

@Override
@NonNull
public LinearLayout getRoot() {
return rootView;
}

@NonNull
public static FragmentResumeDataBinding inflate(@NonNull LayoutInflater inflater) {
// No parent is given, so the root's XML layout attributes are not turned into LayoutParams and the
// caller attaches the view itself.
return inflate(inflater, null, false);
}

@NonNull
public static FragmentResumeDataBinding inflate(@NonNull LayoutInflater inflater,
@Nullable ViewGroup parent, boolean attachToParent) {
// Attach is always false here so that inflate returns the inflated root, which bind needs; the
// parent only supplies LayoutParams.
View root = inflater.inflate(R.layout.fragment_resume_data, parent, false);
// A null parent with attachToParent true throws NullPointerException on this call.
if (attachToParent) {
parent.addView(root);
}
return bind(root);
}

@NonNull
public static FragmentResumeDataBinding bind(@NonNull View rootView) {
// Any missing view breaks out of the block and reports the id last looked up.
int id;
// The first view found missing in this sequence is the one reported, even if later ones are
// missing too.
missingId: {
id = R.id.add_image;
ImageView addImage = ViewBindings.findChildViewById(rootView, id);
if (addImage == null) {
break missingId;
}

id = R.id.btn_save;
Button btnSave = ViewBindings.findChildViewById(rootView, id);
if (btnSave == null) {
break missingId;
}

id = R.id.check_type;
CheckBox checkType = ViewBindings.findChildViewById(rootView, id);
if (checkType == null) {
break missingId;
}

id = R.id.linear_edit;
LinearLayout linearEdit = ViewBindings.findChildViewById(rootView, id);
if (linearEdit == null) {
break missingId;
}

id = R.id.linear_image;
LinearLayout linearImage = ViewBindings.findChildViewById(rootView, id);
if (linearImage == null) {
break missingId;
}

// The root is cast here, between lookups, so a root that is not a LinearLayout fails with
// ClassCastException before txt_email is searched; liner has no id lookup, so it can never be the
// id named in the missing-view message.
LinearLayout liner = (LinearLayout) rootView;

id = R.id.txt_email;
EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
if (txtEmail == null) {
break missingId;
}

id = R.id.txt_major_name;
EditText txtMajorName = ViewBindings.findChildViewById(rootView, id);
if (txtMajorName == null) {
break missingId;
}

id = R.id.txt_name;
EditText txtName = ViewBindings.findChildViewById(rootView, id);
if (txtName == null) {
break missingId;
}

id = R.id.txt_phone;
EditText txtPhone = ViewBindings.findChildViewById(rootView, id);
if (txtPhone == null) {
break missingId;
}

id = R.id.txt_phone2;
EditText txtPhone2 = ViewBindings.findChildViewById(rootView, id);
if (txtPhone2 == null) {
break missingId;
}

id = R.id.user_image;
ImageView userImage = ViewBindings.findChildViewById(rootView, id);
if (userImage == null) {
break missingId;
}

// rootView is cast a second time for the root field, so rootView and liner hold the same
// reference.
return new FragmentResumeDataBinding((LinearLayout) rootView, addImage, btnSave, checkType,
linearEdit, linearImage, liner, txtEmail, txtMajorName, txtName, txtPhone, txtPhone2,
userImage);
}
// A layout lacking user_image, for example, yields "Missing required view with ID:
// com.brarevik.mod.cveditor:id/user_image".
String missingId = rootView.getResources().getResourceName(id);
// Unchecked, so neither bind nor inflate declares it; it surfaces at run time when the layout
// lacks an id.
throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
