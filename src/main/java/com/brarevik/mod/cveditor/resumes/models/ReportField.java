/*
 * Carries 33 String values under upper-case names that match their JSON keys one for one. fromJson
 * builds an instance from a JSONObject that holds every key, and toJSONObject writes the same keys
 * back, so the two form a round trip. Neither throws a JSONException: fromJson falls back to an
 * instance with every field null, and toJSONObject falls back to an empty object.
 */
package com.brarevik.mod.cveditor.resumes.models;

import com.brarevik.mod.cveditor.core.utils.Helper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportField implements Serializable {
    /**
     * Field names are the JSON keys themselves, so renaming one means changing the matching key
     * string in both fromJson and toJSONObject, or that value stops round-tripping.
     */
    public String RESUME;
    public String CONTACT_INFORMATION;
    public String PERSONAL_INFORMATION;
    public String SOCIAL_MEDIA;
    public String QUALIFICATIONS;
    public String TRAINING_COURSES;
    public String EXPERIENCES;
    public String LANGUAGES;
    public String SKILLS;
    public String INTERESTS_AND_HOBBIES;
    public String FULL_NAME;
    public String PHONE_NUMBER;
    public String EMAIL_ADDRESS;
    public String MAJOR_NAME;
    public String GENDER;
    public String DATE_OF_BIRTH;
    public String MARITAL_STATUS;
    public String NATIONALITY;
    public String ADDRESS;
    public String EXPERIENCE_YEAR;
    public String ABOUT;
    public String NAME_OF_CERTIFICATE;
    public String PLACE_OF_STUDY;
    public String GRADUATION_DATE;
    public String GENERAL_AVERAGE;
    public String COURSE_NAME;
    public String TRAINING_PLACE;
    public String JOB_NAME;
    public String PLACE_OF_WORK;
    public String PERIOD;
    public String DETAILS;
    public String NAME;
    public String LEVEL;

    /**
     * Leaves every field null. fromJson returns this shape when any key is missing, and
     * toJSONObject turns such an instance into an empty object.
     */
    public ReportField(){
    }

    /**
     * Parameters follow the same order as the fields and as the keys read in fromJson. Because all
     * 33 are String, a swapped pair still compiles and silently stores values under the wrong
     * names.
     */
    public ReportField(
            String RESUME,
            String CONTACT_INFORMATION,
            String PERSONAL_INFORMATION,
            String SOCIAL_MEDIA,
            String QUALIFICATIONS,
            String TRAINING_COURSES,
            String EXPERIENCES,
            String LANGUAGES,
            String SKILLS,
            String INTERESTS_AND_HOBBIES,
            String FULL_NAME,
            String PHONE_NUMBER,
            String EMAIL_ADDRESS,
            String MAJOR_NAME,
            String GENDER,
            String DATE_OF_BIRTH,
            String MARITAL_STATUS,
            String NATIONALITY,
            String ADDRESS,
            String EXPERIENCE_YEAR,
            String ABOUT,
            String NAME_OF_CERTIFICATE,
            String PLACE_OF_STUDY,
            String GRADUATION_DATE,
            String GENERAL_AVERAGE,
            String COURSE_NAME,
            String TRAINING_PLACE,
            String JOB_NAME,
            String PLACE_OF_WORK,
            String PERIOD,
            String DETAILS,
            String NAME,
            String LEVEL
    ) {
        this.RESUME = RESUME;
        this.CONTACT_INFORMATION = CONTACT_INFORMATION;
        this.PERSONAL_INFORMATION = PERSONAL_INFORMATION;
        this.SOCIAL_MEDIA = SOCIAL_MEDIA;
        this.QUALIFICATIONS = QUALIFICATIONS;
        this.TRAINING_COURSES = TRAINING_COURSES;
        this.EXPERIENCES = EXPERIENCES;
        this.LANGUAGES = LANGUAGES;
        this.SKILLS = SKILLS;
        this.INTERESTS_AND_HOBBIES = INTERESTS_AND_HOBBIES;
        this.FULL_NAME = FULL_NAME;
        this.PHONE_NUMBER = PHONE_NUMBER;
        this.EMAIL_ADDRESS = EMAIL_ADDRESS;
        this.MAJOR_NAME = MAJOR_NAME;
        this.GENDER = GENDER;
        this.DATE_OF_BIRTH = DATE_OF_BIRTH;
        this.MARITAL_STATUS = MARITAL_STATUS;
        this.NATIONALITY = NATIONALITY;
        this.ADDRESS = ADDRESS;
        this.EXPERIENCE_YEAR = EXPERIENCE_YEAR;
        this.ABOUT = ABOUT;
        this.NAME_OF_CERTIFICATE = NAME_OF_CERTIFICATE;
        this.PLACE_OF_STUDY = PLACE_OF_STUDY;
        this.GRADUATION_DATE = GRADUATION_DATE;
        this.GENERAL_AVERAGE = GENERAL_AVERAGE;
        this.COURSE_NAME = COURSE_NAME;
        this.TRAINING_PLACE = TRAINING_PLACE;
        this.JOB_NAME = JOB_NAME;
        this.PLACE_OF_WORK = PLACE_OF_WORK;
        this.PERIOD = PERIOD;
        this.DETAILS = DETAILS;
        this.NAME = NAME;
        this.LEVEL = LEVEL;
    }


    /**
     * Reads all 33 keys with getString, which throws JSONException for a missing key, so one
     * absent key discards the whole object instead of filling the rest.
     */
    public static ReportField fromJson(JSONObject object) {
        try {
            // Logs the full incoming JSON before parsing. A null object throws
            // NullPointerException here, and the JSONException catch does not handle it.
            Helper.showLogMessage("ReportField", object.toString());
            // Arguments are matched by position to the constructor, not by name, so this list must
            // keep exactly the constructor's parameter order.
            return new ReportField(
                    object.getString("RESUME"),
                    object.getString("CONTACT_INFORMATION"),
                    object.getString("PERSONAL_INFORMATION"),
                    object.getString("SOCIAL_MEDIA"),
                    object.getString("QUALIFICATIONS"),
                    object.getString("TRAINING_COURSES"),
                    object.getString("EXPERIENCES"),
                    object.getString("LANGUAGES"),
                    object.getString("SKILLS"),
                    object.getString("INTERESTS_AND_HOBBIES"),
                    object.getString("FULL_NAME"),
                    object.getString("PHONE_NUMBER"),
                    object.getString("EMAIL_ADDRESS"),
                    object.getString("MAJOR_NAME"),
                    object.getString("GENDER"),
                    object.getString("DATE_OF_BIRTH"),
                    object.getString("MARITAL_STATUS"),
                    object.getString("NATIONALITY"),
                    object.getString("ADDRESS"),
                    object.getString("EXPERIENCE_YEAR"),
                    object.getString("ABOUT"),
                    object.getString("NAME_OF_CERTIFICATE"),
                    object.getString("PLACE_OF_STUDY"),
                    object.getString("GRADUATION_DATE"),
                    object.getString("GENERAL_AVERAGE"),
                    object.getString("COURSE_NAME"),
                    object.getString("TRAINING_PLACE"),
                    object.getString("JOB_NAME"),
                    object.getString("PLACE_OF_WORK"),
                    object.getString("PERIOD"),
                    object.getString("DETAILS"),
                    object.getString("NAME"),
                    object.getString("LEVEL")
            );
        } catch (JSONException e) {
            // The exception is only printed, and control falls through to the fallback below.
            e.printStackTrace();
        }
        // Example: input {"RESUME":"CV"} lacks CONTACT_INFORMATION, so getString throws and this
        // instance with all 33 fields null is returned. RESUME is not kept even though it was
        // present.
        return new ReportField();
    }

    /**
     * Writes each field under its own name, using the same key set that fromJson reads.
     * JSONObject.put with a null value removes the key instead of storing it, so any null field is
     * left out of the result.
     */
    public JSONObject toJSONObject() {
        try {
            JSONObject object = new JSONObject();
            object.put("RESUME",this.RESUME);
            object.put("CONTACT_INFORMATION",this.CONTACT_INFORMATION);
            object.put("PERSONAL_INFORMATION",this.PERSONAL_INFORMATION);
            object.put("SOCIAL_MEDIA",this.SOCIAL_MEDIA);
            object.put("QUALIFICATIONS",this.QUALIFICATIONS);
            object.put("TRAINING_COURSES",this.TRAINING_COURSES);
            object.put("EXPERIENCES",this.EXPERIENCES);
            object.put("LANGUAGES",this.LANGUAGES);
            object.put("SKILLS",this.SKILLS);
            object.put("INTERESTS_AND_HOBBIES",this.INTERESTS_AND_HOBBIES);
            object.put("FULL_NAME",this.FULL_NAME);
            object.put("PHONE_NUMBER",this.PHONE_NUMBER);
            object.put("EMAIL_ADDRESS",this.EMAIL_ADDRESS);
            object.put("MAJOR_NAME",this.MAJOR_NAME);
            object.put("GENDER",this.GENDER);
            object.put("DATE_OF_BIRTH",this.DATE_OF_BIRTH);
            object.put("MARITAL_STATUS",this.MARITAL_STATUS);
            object.put("NATIONALITY",this.NATIONALITY);
            object.put("ADDRESS",this.ADDRESS);
            object.put("EXPERIENCE_YEAR",this.EXPERIENCE_YEAR);
            object.put("ABOUT",this.ABOUT);
            object.put("NAME_OF_CERTIFICATE",this.NAME_OF_CERTIFICATE);
            object.put("PLACE_OF_STUDY",this.PLACE_OF_STUDY);
            object.put("GRADUATION_DATE",this.GRADUATION_DATE);
            object.put("GENERAL_AVERAGE",this.GENERAL_AVERAGE);
            object.put("COURSE_NAME",this.COURSE_NAME);
            object.put("TRAINING_PLACE",this.TRAINING_PLACE);
            object.put("JOB_NAME",this.JOB_NAME);
            object.put("PLACE_OF_WORK",this.PLACE_OF_WORK);
            object.put("PERIOD",this.PERIOD);
            object.put("DETAILS",this.DETAILS);
            object.put("NAME",this.NAME);
            object.put("LEVEL",this.LEVEL);
            // Round trip: an instance from the no-argument constructor gives {} here, and passing
            // {} back to fromJson fails on the first key and yields another all-null instance. An
            // instance with every field set round-trips unchanged.
            return object;
        }catch (Exception e){
            e.printStackTrace();
        }
        // On any exception the partly built object is dropped and an empty JSONObject is returned.
        return new JSONObject();
    }
}
