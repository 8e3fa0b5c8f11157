/*
 * Holds typed references to the views of the activity_account layout: a profile image, the user
 * image, text fields for name, email, two phones and a bio, a code label, several password inputs
 * and their container. bind performs thirteen lookups by id in a fixed order and stops at the
 * first absent view with a NullPointerException that names it, so a returned instance holds no
 * null fields. main is not looked up; it is the root itself, so main and getRoot return the same
 * LinearLayout. inflate only builds the tree and passes it to bind.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.textfield.TextInputLayout;

/*
 *
 * This class generated based on the following layout file:
 *
 *   - res/layout/activity_account.xml
 *
 */
public final class ActivityAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final LinearLayout linearPassword;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final EditText txtBio;

  @NonNull
  public final TextView txtCode;

  @NonNull
  public final EditText txtConfirmPassword;

  @NonNull
  public final EditText txtEmail;

  @NonNull
  public final EditText txtName;

  @NonNull
  public final EditText txtNewPassword;

  /**
   * Unlike the other password fields, this is a TextInputLayout, a container that wraps an input,
   * so its text is reached through its edit text rather than through this field directly.
   */
  @NonNull
  public final TextInputLayout txtOldPassword;

  @NonNull
  public final EditText txtPassword;

  @NonNull
  public final EditText txtPhone;

  @NonNull
  public final EditText txtPhone2;

  @NonNull
  public final ImageView userImage;

  private ActivityAccountBinding(@NonNull LinearLayout rootView, @NonNull SimpleDraweeView image,
      @NonNull LinearLayout linearPassword, @NonNull LinearLayout main, @NonNull EditText txtBio,
      @NonNull TextView txtCode, @NonNull EditText txtConfirmPassword, @NonNull EditText txtEmail,
      @NonNull EditText txtName, @NonNull EditText txtNewPassword,
      @NonNull TextInputLayout txtOldPassword, @NonNull EditText txtPassword,
      @NonNull EditText txtPhone, @NonNull EditText txtPhone2, @NonNull ImageView userImage) {
    this.rootView = rootView;
    this.image = image;
    this.linearPassword = linearPassword;
    this.main = main;
    this.txtBio = txtBio;
    this.txtCode = txtCode;
    this.txtConfirmPassword = txtConfirmPassword;
    this.txtEmail = txtEmail;
    this.txtName = txtName;
    this.txtNewPassword = txtNewPassword;
    this.txtOldPassword = txtOldPassword;
    this.txtPassword = txtPassword;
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
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives correct layout params, and false keeps the layout's own root as the
    // result; attaching afterwards requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id pointing at the missing
    // view for the error message below.
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linear_password;
      LinearLayout linearPassword = ViewBindings.findChildViewById(rootView, id);
      if (linearPassword == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it cannot be missing. The cast throws
      // ClassCastException if the root is not a LinearLayout, and this happens before the
      // remaining lookups run.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.txt_bio;
      EditText txtBio = ViewBindings.findChildViewById(rootView, id);
      if (txtBio == null) {
        break missingId;
      }

      id = R.id.txt_code;
      TextView txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txt_confirm_password;
      EditText txtConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmPassword == null) {
        break missingId;
      }

      id = R.id.txt_email;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_name;
      EditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_new_password;
      EditText txtNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtNewPassword == null) {
        break missingId;
      }

      id = R.id.txt_old_password;
      // findChildViewById is generic, so a view with this id but of another class fails here with
      // ClassCastException instead of being reported as a missing id.
      TextInputLayout txtOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtOldPassword == null) {
        break missingId;
      }

      id = R.id.txt_password;
      EditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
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

      // The root and main are the same object, passed as two separate arguments.
      return new ActivityAccountBinding((LinearLayout) rootView, image, linearPassword, main, txtBio,
          txtCode, txtConfirmPassword, txtEmail, txtName, txtNewPassword, txtOldPassword,
          txtPassword, txtPhone, txtPhone2, userImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id is always a lookup that actually failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
