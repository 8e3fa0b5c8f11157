/*
 * Gives typed access to the 26 views of the activity_resume_wizard layout: a container, a toolbar,
 * a text view, a RecyclerView, a HorizontalScrollView, a main LinearLayout and twenty ImageView
 * fields, ten of them ending in Done. inflate builds the tree and delegates to bind, which looks
 * up each view by id in declaration order and either constructs an immutable instance or throws
 * naming the first id it could not find. getRoot returns the top LinearLayout, while main here is
 * a separate view found beneath it.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

public final class ActivityResumeWizardBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to LinearLayout only after all 26 lookups
   * have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and non-null because bind reaches the constructor only once every
   * lookup has returned a view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView imageContactInformation;

  @NonNull
  public final ImageView imageContactInformationDone;

  /**
   * The Done names do not always repeat their neighbour's stem: imageExperienceDone sits beside
   * imageExperiences and imagePersonalSkillsDone beside imageSkills, so a search by one spelling
   * misses the other.
   */
  @NonNull
  public final ImageView imageExperienceDone;

  @NonNull
  public final ImageView imageExperiences;

  @NonNull
  public final ImageView imageInterests;

  @NonNull
  public final ImageView imageInterestsDone;

  @NonNull
  public final ImageView imageLanguages;

  @NonNull
  public final ImageView imageLanguagesDone;

  @NonNull
  public final ImageView imageOtherSections;

  @NonNull
  public final ImageView imageOtherSectionsDone;

  @NonNull
  public final ImageView imagePersonalInformation;

  @NonNull
  public final ImageView imagePersonalInformationDone;

  @NonNull
  public final ImageView imagePersonalSkillsDone;

  @NonNull
  public final ImageView imageQualifications;

  @NonNull
  public final ImageView imageQualificationsDone;

  @NonNull
  public final ImageView imageSkills;

  @NonNull
  public final ImageView imageSocialMedia;

  @NonNull
  public final ImageView imageSocialMediaDone;

  @NonNull
  public final ImageView imageTrainingCourses;

  @NonNull
  public final ImageView imageTrainingCoursesDone;

  /**
   * A HorizontalScrollView, so it accepts a single direct child and scrolls sideways.
   */
  @NonNull
  public final HorizontalScrollView linearScroll;

  /**
   * Found by id beneath the root, not the root itself, so main and getRoot() are different
   * objects.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtSection;

  /**
   * Parameter order must match the arguments in bind exactly; since most parameters are ImageView,
   * a swap would still compile and would put the wrong image into a field.
   */
  private ActivityResumeWizardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageView imageContactInformation,
      @NonNull ImageView imageContactInformationDone, @NonNull ImageView imageExperienceDone,
      @NonNull ImageView imageExperiences, @NonNull ImageView imageInterests,
      @NonNull ImageView imageInterestsDone, @NonNull ImageView imageLanguages,
      @NonNull ImageView imageLanguagesDone, @NonNull ImageView imageOtherSections,
      @NonNull ImageView imageOtherSectionsDone, @NonNull ImageView imagePersonalInformation,
      @NonNull ImageView imagePersonalInformationDone, @NonNull ImageView imagePersonalSkillsDone,
      @NonNull ImageView imageQualifications, @NonNull ImageView imageQualificationsDone,
      @NonNull ImageView imageSkills, @NonNull ImageView imageSocialMedia,
      @NonNull ImageView imageSocialMediaDone, @NonNull ImageView imageTrainingCourses,
      @NonNull ImageView imageTrainingCoursesDone, @NonNull HorizontalScrollView linearScroll,
      @NonNull LinearLayout main, @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar,
      @NonNull TextView txtSection) {
    this.rootView = rootView;
    this.container = container;
    this.imageContactInformation = imageContactInformation;
    this.imageContactInformationDone = imageContactInformationDone;
    this.imageExperienceDone = imageExperienceDone;
    this.imageExperiences = imageExperiences;
    this.imageInterests = imageInterests;
    this.imageInterestsDone = imageInterestsDone;
    this.imageLanguages = imageLanguages;
    this.imageLanguagesDone = imageLanguagesDone;
    this.imageOtherSections = imageOtherSections;
    this.imageOtherSectionsDone = imageOtherSectionsDone;
    this.imagePersonalInformation = imagePersonalInformation;
    this.imagePersonalInformationDone = imagePersonalInformationDone;
    this.imagePersonalSkillsDone = imagePersonalSkillsDone;
    this.imageQualifications = imageQualifications;
    this.imageQualificationsDone = imageQualificationsDone;
    this.imageSkills = imageSkills;
    this.imageSocialMedia = imageSocialMedia;
    this.imageSocialMediaDone = imageSocialMediaDone;
    this.imageTrainingCourses = imageTrainingCourses;
    this.imageTrainingCoursesDone = imageTrainingCoursesDone;
    this.linearScroll = linearScroll;
    this.main = main;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.txtSection = txtSection;
  }

  /**
   * Returns the same object bind received, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not resolved against any container and the
   * root stays detached.
   */
  @NonNull
  public static ActivityResumeWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls addView on
   * it.
   */
  @NonNull
  public static ActivityResumeWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root, which bind needs;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_resume_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResumeWizardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Lookups run in field order and write id before each search; if
    // image_contact_information_done is absent, the break leaves id at that value and the views
    // after it are never searched.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image_contact_information;
      ImageView imageContactInformation = ViewBindings.findChildViewById(rootView, id);
      if (imageContactInformation == null) {
        break missingId;
      }

      id = R.id.image_contact_information_done;
      ImageView imageContactInformationDone = ViewBindings.findChildViewById(rootView, id);
      if (imageContactInformationDone == null) {
        break missingId;
      }

      id = R.id.image_experience_done;
      ImageView imageExperienceDone = ViewBindings.findChildViewById(rootView, id);
      if (imageExperienceDone == null) {
        break missingId;
      }

      id = R.id.image_experiences;
      ImageView imageExperiences = ViewBindings.findChildViewById(rootView, id);
      if (imageExperiences == null) {
        break missingId;
      }

      id = R.id.image_interests;
      ImageView imageInterests = ViewBindings.findChildViewById(rootView, id);
      if (imageInterests == null) {
        break missingId;
      }

      id = R.id.image_interests_done;
      ImageView imageInterestsDone = ViewBindings.findChildViewById(rootView, id);
      if (imageInterestsDone == null) {
        break missingId;
      }

      id = R.id.image_languages;
      ImageView imageLanguages = ViewBindings.findChildViewById(rootView, id);
      if (imageLanguages == null) {
        break missingId;
      }

      id = R.id.image_languages_done;
      ImageView imageLanguagesDone = ViewBindings.findChildViewById(rootView, id);
      if (imageLanguagesDone == null) {
        break missingId;
      }

      id = R.id.image_other_sections;
      ImageView imageOtherSections = ViewBindings.findChildViewById(rootView, id);
      if (imageOtherSections == null) {
        break missingId;
      }

      id = R.id.image_other_sections_done;
      ImageView imageOtherSectionsDone = ViewBindings.findChildViewById(rootView, id);
      if (imageOtherSectionsDone == null) {
        break missingId;
      }

      id = R.id.image_personal_information;
      ImageView imagePersonalInformation = ViewBindings.findChildViewById(rootView, id);
      if (imagePersonalInformation == null) {
        break missingId;
      }

      id = R.id.image_personal_information_done;
      ImageView imagePersonalInformationDone = ViewBindings.findChildViewById(rootView, id);
      if (imagePersonalInformationDone == null) {
        break missingId;
      }

      id = R.id.image_personal_skills_done;
      ImageView imagePersonalSkillsDone = ViewBindings.findChildViewById(rootView, id);
      if (imagePersonalSkillsDone == null) {
        break missingId;
      }

      id = R.id.image_qualifications;
      ImageView imageQualifications = ViewBindings.findChildViewById(rootView, id);
      if (imageQualifications == null) {
        break missingId;
      }

      id = R.id.image_qualifications_done;
      ImageView imageQualificationsDone = ViewBindings.findChildViewById(rootView, id);
      if (imageQualificationsDone == null) {
        break missingId;
      }

      id = R.id.image_skills;
      ImageView imageSkills = ViewBindings.findChildViewById(rootView, id);
      if (imageSkills == null) {
        break missingId;
      }

      id = R.id.image_social_media;
      ImageView imageSocialMedia = ViewBindings.findChildViewById(rootView, id);
      if (imageSocialMedia == null) {
        break missingId;
      }

      id = R.id.image_social_media_done;
      ImageView imageSocialMediaDone = ViewBindings.findChildViewById(rootView, id);
      if (imageSocialMediaDone == null) {
        break missingId;
      }

      id = R.id.image_training_courses;
      ImageView imageTrainingCourses = ViewBindings.findChildViewById(rootView, id);
      if (imageTrainingCourses == null) {
        break missingId;
      }

      id = R.id.image_training_courses_done;
      ImageView imageTrainingCoursesDone = ViewBindings.findChildViewById(rootView, id);
      if (imageTrainingCoursesDone == null) {
        break missingId;
      }

      id = R.id.linear_scroll;
      HorizontalScrollView linearScroll = ViewBindings.findChildViewById(rootView, id);
      if (linearScroll == null) {
        break missingId;
      }

      // The search covers only the views beneath rootView, so a layout where the root alone
      // carries the main id still fails here.
      id = R.id.main;
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_section;
      TextView txtSection = ViewBindings.findChildViewById(rootView, id);
      if (txtSection == null) {
        break missingId;
      }

      // Reached only after all 26 lookups; rootView is cast here.
      return new ActivityResumeWizardBinding((LinearLayout) rootView, container,
          imageContactInformation, imageContactInformationDone, imageExperienceDone,
          imageExperiences, imageInterests, imageInterestsDone, imageLanguages, imageLanguagesDone,
          imageOtherSections, imageOtherSectionsDone, imagePersonalInformation,
          imagePersonalInformationDone, imagePersonalSkillsDone, imageQualifications,
          imageQualificationsDone, imageSkills, imageSocialMedia, imageSocialMediaDone,
          imageTrainingCourses, imageTrainingCoursesDone, linearScroll, main, recyclerView, toolbar,
          txtSection);
    }
    // The message carries the full resource name of the id at the break, for example txt_section's
    // if that was the only view missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
