/*
 * Holds typed references to the views of the activity_settings layout, so callers can reach them
 * without repeated id lookups. Callers get an instance from inflate, which inflates the layout and
 * hands its root to bind, or from bind directly on a tree that is already inflated. bind resolves
 * every id in a fixed order. It then either builds the object in one constructor call or throws at
 * the first id it cannot find, so an instance never holds a null view. getRoot returns the root
 * LinearLayout, which is the same view stored in main.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

/**
 * Implements ViewBinding so generic code can call getRoot. Every field is final and set once by
 * the private constructor, and only bind calls that constructor.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; bind stores this same object in main as well, so both
   * fields name one view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Icons for the settings rows: ten plain image fields, one per row, and nine matching Go images.
   * The dark-mode row has no Go image and is the row that sits with switchMode.
   */
  @NonNull
  public final ImageView imageAbout;

  @NonNull
  public final ImageView imageAboutGo;

  @NonNull
  public final ImageView imageBlockList;

  @NonNull
  public final ImageView imageBlockListGo;

  @NonNull
  public final ImageView imageDarkMode;

  @NonNull
  public final ImageView imageDeleteAccount;

  @NonNull
  public final ImageView imageDeleteAccountGo;

  @NonNull
  public final ImageView imageLanguage;

  @NonNull
  public final ImageView imageLanguageGo;

  @NonNull
  public final ImageView imageNotifications;

  @NonNull
  public final ImageView imageNotificationsGo;

  @NonNull
  public final ImageView imagePrivacyPolicy;

  @NonNull
  public final ImageView imagePrivacyPolicyGo;

  @NonNull
  public final ImageView imagePrivacySettings;

  @NonNull
  public final ImageView imagePrivacySettingsGo;

  @NonNull
  public final ImageView imageRateApp;

  @NonNull
  public final ImageView imageRateAppGo;

  @NonNull
  public final ImageView imageShareApp;

  @NonNull
  public final ImageView imageShareAppGo;

  /**
   * Ten row containers, all declared as RelativeLayout despite the linear prefix. The layout must
   * use RelativeLayout or a subclass under these ids, or the assignment in bind fails at runtime
   * with ClassCastException.
   */
  @NonNull
  public final RelativeLayout linearAbout;

  @NonNull
  public final RelativeLayout linearBlockList;

  @NonNull
  public final RelativeLayout linearDarkMode;

  @NonNull
  public final RelativeLayout linearDeleteAccount;

  @NonNull
  public final RelativeLayout linearLanguages;

  @NonNull
  public final RelativeLayout linearNotifications;

  @NonNull
  public final RelativeLayout linearPrivacyPolicy;

  @NonNull
  public final RelativeLayout linearPrivacySettings;

  @NonNull
  public final RelativeLayout linearRateApp;

  @NonNull
  public final RelativeLayout linearShareApp;

  /**
   * Same object as rootView. bind casts the root itself rather than searching for a child, so no
   * null check guards this field.
   */
  @NonNull
  public final LinearLayout main;

  /**
   * The only control in the binding typed as a Switch. It is bound from switch_mode, and the
   * dark-mode row it goes with is the only row without a Go image.
   */
  @NonNull
  public final Switch switchMode;

  /**
   * Each row has a title and a details TextView, twenty in all. They are declared in alphabetical
   * order by field name, so details comes before title.
   */
  @NonNull
  public final TextView txtAboutDetails;

  @NonNull
  public final TextView txtAboutTitle;

  @NonNull
  public final TextView txtBlockListDetails;

  @NonNull
  public final TextView txtBlockListTitle;

  @NonNull
  public final TextView txtDarkModeDetails;

  @NonNull
  public final TextView txtDarkModeTitle;

  @NonNull
  public final TextView txtDeleteAccountDetails;

  @NonNull
  public final TextView txtDeleteAccountTitle;

  @NonNull
  public final TextView txtLanguageDetails;

  @NonNull
  public final TextView txtLanguageTitle;

  @NonNull
  public final TextView txtNotificationsDetails;

  @NonNull
  public final TextView txtNotificationsTitle;

  @NonNull
  public final TextView txtPrivacyPolicyDetails;

  @NonNull
  public final TextView txtPrivacyPolicyTitle;

  @NonNull
  public final TextView txtPrivacySettingsDetails;

  @NonNull
  public final TextView txtPrivacySettingsTitle;

  @NonNull
  public final TextView txtRateAppDetails;

  @NonNull
  public final TextView txtRateAppTitle;

  @NonNull
  public final TextView txtShareAppDetails;

  @NonNull
  public final TextView txtShareAppTitle;

  /**
   * Private so that only bind creates instances, after it has checked every argument. The
   * parameter order must match the argument list in bind exactly: many neighbouring parameters
   * share a type, so swapping two of them would still compile but would bind the wrong views.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageAbout,
      @NonNull ImageView imageAboutGo, @NonNull ImageView imageBlockList,
      @NonNull ImageView imageBlockListGo, @NonNull ImageView imageDarkMode,
      @NonNull ImageView imageDeleteAccount, @NonNull ImageView imageDeleteAccountGo,
      @NonNull ImageView imageLanguage, @NonNull ImageView imageLanguageGo,
      @NonNull ImageView imageNotifications, @NonNull ImageView imageNotificationsGo,
      @NonNull ImageView imagePrivacyPolicy, @NonNull ImageView imagePrivacyPolicyGo,
      @NonNull ImageView imagePrivacySettings, @NonNull ImageView imagePrivacySettingsGo,
      @NonNull ImageView imageRateApp, @NonNull ImageView imageRateAppGo,
      @NonNull ImageView imageShareApp, @NonNull ImageView imageShareAppGo,
      @NonNull RelativeLayout linearAbout, @NonNull RelativeLayout linearBlockList,
      @NonNull RelativeLayout linearDarkMode, @NonNull RelativeLayout linearDeleteAccount,
      @NonNull RelativeLayout linearLanguages, @NonNull RelativeLayout linearNotifications,
      @NonNull RelativeLayout linearPrivacyPolicy, @NonNull RelativeLayout linearPrivacySettings,
      @NonNull RelativeLayout linearRateApp, @NonNull RelativeLayout linearShareApp,
      @NonNull LinearLayout main, @NonNull Switch switchMode, @NonNull TextView txtAboutDetails,
      @NonNull TextView txtAboutTitle, @NonNull TextView txtBlockListDetails,
      @NonNull TextView txtBlockListTitle, @NonNull TextView txtDarkModeDetails,
      @NonNull TextView txtDarkModeTitle, @NonNull TextView txtDeleteAccountDetails,
      @NonNull TextView txtDeleteAccountTitle, @NonNull TextView txtLanguageDetails,
      @NonNull TextView txtLanguageTitle, @NonNull TextView txtNotificationsDetails,
      @NonNull TextView txtNotificationsTitle, @NonNull TextView txtPrivacyPolicyDetails,
      @NonNull TextView txtPrivacyPolicyTitle, @NonNull TextView txtPrivacySettingsDetails,
      @NonNull TextView txtPrivacySettingsTitle, @NonNull TextView txtRateAppDetails,
      @NonNull TextView txtRateAppTitle, @NonNull TextView txtShareAppDetails,
      @NonNull TextView txtShareAppTitle) {
    // Plain reference stores with no checks, because bind has already rejected every null before
    // calling here.
    this.rootView = rootView;
    this.imageAbout = imageAbout;
    this.imageAboutGo = imageAboutGo;
    this.imageBlockList = imageBlockList;
    this.imageBlockListGo = imageBlockListGo;
    this.imageDarkMode = imageDarkMode;
    this.imageDeleteAccount = imageDeleteAccount;
    this.imageDeleteAccountGo = imageDeleteAccountGo;
    this.imageLanguage = imageLanguage;
    this.imageLanguageGo = imageLanguageGo;
    this.imageNotifications = imageNotifications;
    this.imageNotificationsGo = imageNotificationsGo;
    this.imagePrivacyPolicy = imagePrivacyPolicy;
    this.imagePrivacyPolicyGo = imagePrivacyPolicyGo;
    this.imagePrivacySettings = imagePrivacySettings;
    this.imagePrivacySettingsGo = imagePrivacySettingsGo;
    this.imageRateApp = imageRateApp;
    this.imageRateAppGo = imageRateAppGo;
    this.imageShareApp = imageShareApp;
    this.imageShareAppGo = imageShareAppGo;
    this.linearAbout = linearAbout;
    this.linearBlockList = linearBlockList;
    this.linearDarkMode = linearDarkMode;
    this.linearDeleteAccount = linearDeleteAccount;
    this.linearLanguages = linearLanguages;
    this.linearNotifications = linearNotifications;
    this.linearPrivacyPolicy = linearPrivacyPolicy;
    this.linearPrivacySettings = linearPrivacySettings;
    this.linearRateApp = linearRateApp;
    this.linearShareApp = linearShareApp;
    this.main = main;
    this.switchMode = switchMode;
    this.txtAboutDetails = txtAboutDetails;
    this.txtAboutTitle = txtAboutTitle;
    this.txtBlockListDetails = txtBlockListDetails;
    this.txtBlockListTitle = txtBlockListTitle;
    this.txtDarkModeDetails = txtDarkModeDetails;
    this.txtDarkModeTitle = txtDarkModeTitle;
    this.txtDeleteAccountDetails = txtDeleteAccountDetails;
    this.txtDeleteAccountTitle = txtDeleteAccountTitle;
    this.txtLanguageDetails = txtLanguageDetails;
    this.txtLanguageTitle = txtLanguageTitle;
    this.txtNotificationsDetails = txtNotificationsDetails;
    this.txtNotificationsTitle = txtNotificationsTitle;
    this.txtPrivacyPolicyDetails = txtPrivacyPolicyDetails;
    this.txtPrivacyPolicyTitle = txtPrivacyPolicyTitle;
    this.txtPrivacySettingsDetails = txtPrivacySettingsDetails;
    this.txtPrivacySettingsTitle = txtPrivacySettingsTitle;
    this.txtRateAppDetails = txtRateAppDetails;
    this.txtRateAppTitle = txtRateAppTitle;
    this.txtShareAppDetails = txtShareAppDetails;
    this.txtShareAppTitle = txtShareAppTitle;
  }

  /**
   * The covariant override narrows ViewBinding's View return type to LinearLayout, so callers get
   * the concrete root type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Form for a view with no container. With a null parent the inflater has nothing to build layout
   * params from, so the root's layout attributes may not apply until the view is added to a
   * parent.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_settings and binds it. When attachToParent is true, parent must be non-null,
   * because addView is called on it directly.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can create layout params for the root, but always with
    // attachment off. Inflating with attachment on would return the parent instead of the new
    // root, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps root pointing at the layout's own top view, which is the
      // view bind needs.
      parent.addView(root);
    }
    // bind runs after any attachment, so if an id is missing, the exception is thrown when the
    // view is already inside the parent.
    return bind(root);
  }

  /**
   * Resolves every required child of rootView by id and throws NullPointerException naming the
   * first id it cannot find. rootView must be the layout's top view and a LinearLayout, since it
   * is cast to that type.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below with break.
    // Reaching the return inside the block means every lookup succeeded. id is set before each
    // lookup, so after a break it still holds the id that failed.
    missingId: {
      // Lookups run in field order, and the first missing id decides the message. Example: if
      // image_about is found but image_about_go is not, the break at the second check leaves id
      // equal to R.id.image_about_go, and the message names that entry.
      id = R.id.image_about;
      // findChildViewById returns null when no view with this id exists under rootView. The
      // local's declared type is applied by an unchecked cast, so a view of the wrong class fails
      // here with ClassCastException instead of the missing-id error.
      ImageView imageAbout = ViewBindings.findChildViewById(rootView, id);
      if (imageAbout == null) {
        break missingId;
      }

      id = R.id.image_about_go;
      ImageView imageAboutGo = ViewBindings.findChildViewById(rootView, id);
      if (imageAboutGo == null) {
        break missingId;
      }

      id = R.id.image_block_list;
      ImageView imageBlockList = ViewBindings.findChildViewById(rootView, id);
      if (imageBlockList == null) {
        break missingId;
      }

      id = R.id.image_block_list_go;
      ImageView imageBlockListGo = ViewBindings.findChildViewById(rootView, id);
      if (imageBlockListGo == null) {
        break missingId;
      }

      id = R.id.image_dark_mode;
      ImageView imageDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (imageDarkMode == null) {
        break missingId;
      }

      id = R.id.image_delete_account;
      ImageView imageDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (imageDeleteAccount == null) {
        break missingId;
      }

      id = R.id.image_delete_account_go;
      ImageView imageDeleteAccountGo = ViewBindings.findChildViewById(rootView, id);
      if (imageDeleteAccountGo == null) {
        break missingId;
      }

      id = R.id.image_language;
      ImageView imageLanguage = ViewBindings.findChildViewById(rootView, id);
      if (imageLanguage == null) {
        break missingId;
      }

      id = R.id.image_language_go;
      ImageView imageLanguageGo = ViewBindings.findChildViewById(rootView, id);
      if (imageLanguageGo == null) {
        break missingId;
      }

      id = R.id.image_notifications;
      ImageView imageNotifications = ViewBindings.findChildViewById(rootView, id);
      if (imageNotifications == null) {
        break missingId;
      }

      id = R.id.image_notifications_go;
      ImageView imageNotificationsGo = ViewBindings.findChildViewById(rootView, id);
      if (imageNotificationsGo == null) {
        break missingId;
      }

      id = R.id.image_privacy_policy;
      ImageView imagePrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (imagePrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.image_privacy_policy_go;
      ImageView imagePrivacyPolicyGo = ViewBindings.findChildViewById(rootView, id);
      if (imagePrivacyPolicyGo == null) {
        break missingId;
      }

      id = R.id.image_privacy_settings;
      ImageView imagePrivacySettings = ViewBindings.findChildViewById(rootView, id);
      if (imagePrivacySettings == null) {
        break missingId;
      }

      id = R.id.image_privacy_settings_go;
      ImageView imagePrivacySettingsGo = ViewBindings.findChildViewById(rootView, id);
      if (imagePrivacySettingsGo == null) {
        break missingId;
      }

      id = R.id.image_rate_app;
      ImageView imageRateApp = ViewBindings.findChildViewById(rootView, id);
      if (imageRateApp == null) {
        break missingId;
      }

      id = R.id.image_rate_app_go;
      ImageView imageRateAppGo = ViewBindings.findChildViewById(rootView, id);
      if (imageRateAppGo == null) {
        break missingId;
      }

      id = R.id.image_share_app;
      ImageView imageShareApp = ViewBindings.findChildViewById(rootView, id);
      if (imageShareApp == null) {
        break missingId;
      }

      id = R.id.image_share_app_go;
      ImageView imageShareAppGo = ViewBindings.findChildViewById(rootView, id);
      if (imageShareAppGo == null) {
        break missingId;
      }

      // The row containers are checked after all nineteen images. So if a layout is missing both
      // an image and a row, the error reports the image.
      id = R.id.linear_about;
      RelativeLayout linearAbout = ViewBindings.findChildViewById(rootView, id);
      if (linearAbout == null) {
        break missingId;
      }

      id = R.id.linear_block_list;
      RelativeLayout linearBlockList = ViewBindings.findChildViewById(rootView, id);
      if (linearBlockList == null) {
        break missingId;
      }

      id = R.id.linear_dark_mode;
      RelativeLayout linearDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (linearDarkMode == null) {
        break missingId;
      }

      id = R.id.linear_delete_account;
      RelativeLayout linearDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (linearDeleteAccount == null) {
        break missingId;
      }

      id = R.id.linear_languages;
      RelativeLayout linearLanguages = ViewBindings.findChildViewById(rootView, id);
      if (linearLanguages == null) {
        break missingId;
      }

      id = R.id.linear_notifications;
      RelativeLayout linearNotifications = ViewBindings.findChildViewById(rootView, id);
      if (linearNotifications == null) {
        break missingId;
      }

      id = R.id.linear_privacy_policy;
      RelativeLayout linearPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (linearPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.linear_privacy_settings;
      RelativeLayout linearPrivacySettings = ViewBindings.findChildViewById(rootView, id);
      if (linearPrivacySettings == null) {
        break missingId;
      }

      id = R.id.linear_rate_app;
      RelativeLayout linearRateApp = ViewBindings.findChildViewById(rootView, id);
      if (linearRateApp == null) {
        break missingId;
      }

      id = R.id.linear_share_app;
      RelativeLayout linearShareApp = ViewBindings.findChildViewById(rootView, id);
      if (linearShareApp == null) {
        break missingId;
      }

      // The root is cast, not searched for. A root that is not a LinearLayout throws
      // ClassCastException here, and only after the twenty-nine lookups before it have passed.
      LinearLayout main = (LinearLayout) rootView;

      // The view under switch_mode must be a Switch or a subclass of it. Any other widget class
      // fails the typed assignment.
      id = R.id.switch_mode;
      Switch switchMode = ViewBindings.findChildViewById(rootView, id);
      if (switchMode == null) {
        break missingId;
      }

      // The twenty TextView lookups follow, ordered by field name with details before title for
      // each row.
      id = R.id.txt_about_details;
      TextView txtAboutDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtAboutDetails == null) {
        break missingId;
      }

      id = R.id.txt_about_title;
      TextView txtAboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtAboutTitle == null) {
        break missingId;
      }

      id = R.id.txt_block_list_details;
      TextView txtBlockListDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtBlockListDetails == null) {
        break missingId;
      }

      id = R.id.txt_block_list_title;
      TextView txtBlockListTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtBlockListTitle == null) {
        break missingId;
      }

      id = R.id.txt_dark_mode_details;
      TextView txtDarkModeDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDarkModeDetails == null) {
        break missingId;
      }

      id = R.id.txt_dark_mode_title;
      TextView txtDarkModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDarkModeTitle == null) {
        break missingId;
      }

      id = R.id.txt_delete_account_details;
      TextView txtDeleteAccountDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDeleteAccountDetails == null) {
        break missingId;
      }

      id = R.id.txt_delete_account_title;
      TextView txtDeleteAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDeleteAccountTitle == null) {
        break missingId;
      }

      id = R.id.txt_language_details;
      TextView txtLanguageDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtLanguageDetails == null) {
        break missingId;
      }

      id = R.id.txt_language_title;
      TextView txtLanguageTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtLanguageTitle == null) {
        break missingId;
      }

      id = R.id.txt_notifications_details;
      TextView txtNotificationsDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtNotificationsDetails == null) {
        break missingId;
      }

      id = R.id.txt_notifications_title;
      TextView txtNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.txt_privacy_policy_details;
      TextView txtPrivacyPolicyDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyPolicyDetails == null) {
        break missingId;
      }

      id = R.id.txt_privacy_policy_title;
      TextView txtPrivacyPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyPolicyTitle == null) {
        break missingId;
      }

      id = R.id.txt_privacy_settings_details;
      TextView txtPrivacySettingsDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacySettingsDetails == null) {
        break missingId;
      }

      id = R.id.txt_privacy_settings_title;
      TextView txtPrivacySettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacySettingsTitle == null) {
        break missingId;
      }

      id = R.id.txt_rate_app_details;
      TextView txtRateAppDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtRateAppDetails == null) {
        break missingId;
      }

      id = R.id.txt_rate_app_title;
      TextView txtRateAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtRateAppTitle == null) {
        break missingId;
      }

      id = R.id.txt_share_app_details;
      TextView txtShareAppDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtShareAppDetails == null) {
        break missingId;
      }

      // Last lookup. Once it passes, all fifty child views have been found and the root has been
      // cast.
      id = R.id.txt_share_app_title;
      TextView txtShareAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtShareAppTitle == null) {
        break missingId;
      }

      // Arguments are passed by position in constructor order. The root is cast again for the
      // rootView parameter, while main carries the same reference.
      return new ActivitySettingsBinding((LinearLayout) rootView, imageAbout, imageAboutGo,
          imageBlockList, imageBlockListGo, imageDarkMode, imageDeleteAccount, imageDeleteAccountGo,
          imageLanguage, imageLanguageGo, imageNotifications, imageNotificationsGo, imagePrivacyPolicy,
          imagePrivacyPolicyGo, imagePrivacySettings, imagePrivacySettingsGo, imageRateApp,
          imageRateAppGo, imageShareApp, imageShareAppGo, linearAbout, linearBlockList, linearDarkMode,
          linearDeleteAccount, linearLanguages, linearNotifications, linearPrivacyPolicy,
          linearPrivacySettings, linearRateApp, linearShareApp, main, switchMode, txtAboutDetails,
          txtAboutTitle, txtBlockListDetails, txtBlockListTitle, txtDarkModeDetails, txtDarkModeTitle,
          txtDeleteAccountDetails, txtDeleteAccountTitle, txtLanguageDetails, txtLanguageTitle,
          txtNotificationsDetails, txtNotificationsTitle, txtPrivacyPolicyDetails, txtPrivacyPolicyTitle,
          txtPrivacySettingsDetails, txtPrivacySettingsTitle, txtRateAppDetails, txtRateAppTitle,
          txtShareAppDetails, txtShareAppTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:id/entry name so the message is readable. It throws Resources.NotFoundException
    // itself if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the NonNull contract of bind, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
