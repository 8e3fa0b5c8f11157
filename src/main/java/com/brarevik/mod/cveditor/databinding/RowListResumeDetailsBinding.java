/*
 * Gives typed access to the views of the resume details card: ten LinearLayout containers and ten
 * TextViews, named in pairs for profile fields such as gender or nationality, plus a back
 * container. Callers get an instance from inflate, which builds the layout and hands its root to
 * bind, or call bind on a root they already hold. bind resolves every view by ID and throws on the
 * first one missing, so a constructed binding always has all twenty-one views non-null. Instances
 * hold only these final references and do not change after construction.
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

/**
 * Fields come in ten name-matched pairs, such as linearGender with txtGender, plus back; nothing
 * here links a pair, since bind finds each view by its own ID anywhere under the root.
 */
public final class RowListResumeDetailsBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same view passed to bind, cast to CardView
   * there.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final LinearLayout linearAbout;

  @NonNull
  public final LinearLayout linearAddress;

  @NonNull
  public final LinearLayout linearBirthDate;

  @NonNull
  public final LinearLayout linearCurrentCity;

  @NonNull
  public final LinearLayout linearCurrentCountry;

  @NonNull
  public final LinearLayout linearExperienceYear;

  @NonNull
  public final LinearLayout linearGender;

  @NonNull
  public final LinearLayout linearMaritalStatus;

  @NonNull
  public final LinearLayout linearNationality;

  @NonNull
  public final LinearLayout linearPlaceOfBirth;

  @NonNull
  public final TextView txtAbout;

  @NonNull
  public final TextView txtAddress;

  @NonNull
  public final TextView txtBirthDate;

  @NonNull
  public final TextView txtCurrentCity;

  @NonNull
  public final TextView txtCurrentCountry;

  @NonNull
  public final TextView txtExperienceYear;

  @NonNull
  public final TextView txtGender;

  @NonNull
  public final TextView txtMaritalStatus;

  @NonNull
  public final TextView txtNationality;

  @NonNull
  public final TextView txtPlaceOfBirth;

  /**
   * Takes the twenty-one views in the order bind finds them; adding a view to the layout means
   * adding a field, a parameter here and a lookup in bind, or the new view stays unreachable.
   */
  private RowListResumeDetailsBinding(@NonNull CardView rootView, @NonNull LinearLayout back,
      @NonNull LinearLayout linearAbout, @NonNull LinearLayout linearAddress,
      @NonNull LinearLayout linearBirthDate, @NonNull LinearLayout linearCurrentCity,
      @NonNull LinearLayout linearCurrentCountry, @NonNull LinearLayout linearExperienceYear,
      @NonNull LinearLayout linearGender, @NonNull LinearLayout linearMaritalStatus,
      @NonNull LinearLayout linearNationality, @NonNull LinearLayout linearPlaceOfBirth,
      @NonNull TextView txtAbout, @NonNull TextView txtAddress, @NonNull TextView txtBirthDate,
      @NonNull TextView txtCurrentCity, @NonNull TextView txtCurrentCountry,
      @NonNull TextView txtExperienceYear, @NonNull TextView txtGender,
      @NonNull TextView txtMaritalStatus, @NonNull TextView txtNationality,
      @NonNull TextView txtPlaceOfBirth) {
    this.rootView = rootView;
    this.back = back;
    this.linearAbout = linearAbout;
    this.linearAddress = linearAddress;
    this.linearBirthDate = linearBirthDate;
    this.linearCurrentCity = linearCurrentCity;
    this.linearCurrentCountry = linearCurrentCountry;
    this.linearExperienceYear = linearExperienceYear;
    this.linearGender = linearGender;
    this.linearMaritalStatus = linearMaritalStatus;
    this.linearNationality = linearNationality;
    this.linearPlaceOfBirth = linearPlaceOfBirth;
    this.txtAbout = txtAbout;
    this.txtAddress = txtAddress;
    this.txtBirthDate = txtBirthDate;
    this.txtCurrentCity = txtCurrentCity;
    this.txtCurrentCountry = txtCurrentCountry;
    this.txtExperienceYear = txtExperienceYear;
    this.txtGender = txtGender;
    this.txtMaritalStatus = txtMaritalStatus;
    this.txtNationality = txtNationality;
    this.txtPlaceOfBirth = txtPlaceOfBirth;
  }

  /**
   * Returns the exact view given to bind, narrowed to CardView so callers can use card methods
   * without casting.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for a null parent and false; the returned root is unattached and has no
   * parent-derived layout parameters until added somewhere.
   */
  @NonNull
  public static RowListResumeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent reaches parent.addView and throws NullPointerException,
   * so true only makes sense with a real container.
   */
  @NonNull
  public static RowListResumeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value as the row root; with true it would return the
    // parent, and bind would then search the wrong tree and cast the parent to CardView.
    View root = inflater.inflate(R.layout.row_list_resume_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflated card is checked here, so a layout edited to drop one of these IDs fails as
    // soon as it is inflated rather than on later field access.
    return bind(root);
  }

  @NonNull
  public static RowListResumeDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block whose breaks skip the constructor call and land on the throw after it, with id
    // still holding the ID that broke.
    missingId: {
      // back is checked first, then the ten LinearLayouts, then the ten TextViews; a layout
      // lacking both linear_gender and txt_gender reports linear_gender.
      id = R.id.back;
      // Yields null when no child of rootView carries the ID; a view of the wrong class is not
      // caught by the null test and fails with ClassCastException at this assignment instead.
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.linear_about;
      LinearLayout linearAbout = ViewBindings.findChildViewById(rootView, id);
      if (linearAbout == null) {
        break missingId;
      }

      id = R.id.linear_address;
      LinearLayout linearAddress = ViewBindings.findChildViewById(rootView, id);
      if (linearAddress == null) {
        break missingId;
      }

      id = R.id.linear_birth_date;
      LinearLayout linearBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (linearBirthDate == null) {
        break missingId;
      }

      id = R.id.linear_current_city;
      LinearLayout linearCurrentCity = ViewBindings.findChildViewById(rootView, id);
      if (linearCurrentCity == null) {
        break missingId;
      }

      id = R.id.linear_current_country;
      LinearLayout linearCurrentCountry = ViewBindings.findChildViewById(rootView, id);
      if (linearCurrentCountry == null) {
        break missingId;
      }

      id = R.id.linear_experience_year;
      LinearLayout linearExperienceYear = ViewBindings.findChildViewById(rootView, id);
      if (linearExperienceYear == null) {
        break missingId;
      }

      id = R.id.linear_gender;
      LinearLayout linearGender = ViewBindings.findChildViewById(rootView, id);
      if (linearGender == null) {
        break missingId;
      }

      id = R.id.linear_marital_status;
      LinearLayout linearMaritalStatus = ViewBindings.findChildViewById(rootView, id);
      if (linearMaritalStatus == null) {
        break missingId;
      }

      id = R.id.linear_nationality;
      LinearLayout linearNationality = ViewBindings.findChildViewById(rootView, id);
      if (linearNationality == null) {
        break missingId;
      }

      id = R.id.linear_place_of_birth;
      LinearLayout linearPlaceOfBirth = ViewBindings.findChildViewById(rootView, id);
      if (linearPlaceOfBirth == null) {
        break missingId;
      }

      id = R.id.txt_about;
      TextView txtAbout = ViewBindings.findChildViewById(rootView, id);
      if (txtAbout == null) {
        break missingId;
      }

      id = R.id.txt_address;
      TextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.txt_birth_date;
      TextView txtBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (txtBirthDate == null) {
        break missingId;
      }

      id = R.id.txt_current_city;
      TextView txtCurrentCity = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentCity == null) {
        break missingId;
      }

      id = R.id.txt_current_country;
      TextView txtCurrentCountry = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentCountry == null) {
        break missingId;
      }

      id = R.id.txt_experience_year;
      TextView txtExperienceYear = ViewBindings.findChildViewById(rootView, id);
      if (txtExperienceYear == null) {
        break missingId;
      }

      id = R.id.txt_gender;
      TextView txtGender = ViewBindings.findChildViewById(rootView, id);
      if (txtGender == null) {
        break missingId;
      }

      id = R.id.txt_marital_status;
      TextView txtMaritalStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtMaritalStatus == null) {
        break missingId;
      }

      id = R.id.txt_nationality;
      TextView txtNationality = ViewBindings.findChildViewById(rootView, id);
      if (txtNationality == null) {
        break missingId;
      }

      id = R.id.txt_place_of_birth;
      TextView txtPlaceOfBirth = ViewBindings.findChildViewById(rootView, id);
      if (txtPlaceOfBirth == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; the CardView cast fails with
      // ClassCastException if the layout's root element is some other view class.
      return new RowListResumeDetailsBinding((CardView) rootView, back, linearAbout, linearAddress,
          linearBirthDate, linearCurrentCity, linearCurrentCountry, linearExperienceYear,
          linearGender, linearMaritalStatus, linearNationality, linearPlaceOfBirth, txtAbout,
          txtAddress, txtBirthDate, txtCurrentCity, txtCurrentCountry, txtExperienceYear,
          txtGender, txtMaritalStatus, txtNationality, txtPlaceOfBirth);
    }
    // Resolves the failing ID to its full resource name, a string ending in something like
    // :id/txt_nationality, so the message points at the layout entry to restore.
    String missingId = rootView.getResources().getResourceName(id);
    // A failed bind ends in this exception, not a null return, so callers of bind and inflate
    // never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
