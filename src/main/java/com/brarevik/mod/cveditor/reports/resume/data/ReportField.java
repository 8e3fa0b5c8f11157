/*
 * Holds the 33 string values of a resume report and converts them to and from a flat JSONObject
 * whose keys are spelled exactly like the field names. fromJson reads the keys in constructor
 * order and passes them by position into the full constructor, and toJSONObject writes each field
 * back under the same key. On a JSONException, fromJson returns a ReportField with every field
 * null. On any Exception, toJSONObject returns an empty JSONObject. Both print the stack trace.
 */
package com.brarevik.mod.cveditor.reports.resume.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, and every field is a String, so the whole object serializes without extra
 * handling.
 */
public class ReportField implements Serializable {
    /**
     * Every field is public and mutable, and any of them may be null. Each name is also its JSON
     * key in fromJson and toJSONObject. Renaming a field therefore means changing both string
     * literals as well, or JSON stored earlier stops matching.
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
     * Leaves every field null. fromJson returns an object in this state whenever any key cannot be
     * read.
     */
    public ReportField() {}

    /**
     * Takes all 33 values in the same order as the field declarations. Every parameter is a
     * String, so two arguments swapped in a call, such as the one in fromJson, still compile and
     * silently land in each other's fields.
     */
    public ReportField(String RESUME, String CONTACT_INFORMATION, String PERSONAL_INFORMATION, String SOCIAL_MEDIA, String QUALIFICATIONS, String TRAINING_COURSES, String EXPERIENCES, String LANGUAGES,
                       String SKILLS,String INTERESTS_AND_HOBBIES, String FULL_NAME, String PHONE_NUMBER, String EMAIL_ADDRESS, String MAJOR_NAME,String GENDER, String DATE_OF_BIRTH,
                       String MARITAL_STATUS,String NATIONALITY, String ADDRESS,String EXPERIENCE_YEAR, String ABOUT, String NAME_OF_CERTIFICATE, String PLACE_OF_STUDY, String GRADUATION_DATE,
                       String GENERAL_AVERAGE, String COURSE_NAME, String TRAINING_PLACE, String JOB_NAME, String PLACE_OF_WORK, String PERIOD, String DETAILS, String NAME, String LEVEL) {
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
     * getString throws JSONException for a missing key, so the result is all or nothing. For
     * example, an object holding 32 of the keys but not "LEVEL" passes the first 32 reads, throws
     * on the last, and the method returns a ReportField with every field null, discarding the
     * values already read. A null jsonObject is not caught here and fails with a
     * NullPointerException.
     */
    public static ReportField fromJson(JSONObject jsonObject) {
        try {
            return new ReportField(
                    jsonObject.getString("RESUME"),
                    jsonObject.getString("CONTACT_INFORMATION"),
                    jsonObject.getString("PERSONAL_INFORMATION"),
                    jsonObject.getString("SOCIAL_MEDIA"),
                    jsonObject.getString("QUALIFICATIONS"),
                    jsonObject.getString("TRAINING_COURSES"),
                    jsonObject.getString("EXPERIENCES"),
                    jsonObject.getString("LANGUAGES"),
                    jsonObject.getString("SKILLS"),
                    jsonObject.getString("INTERESTS_AND_HOBBIES"),
                    jsonObject.getString("FULL_NAME"),
                    jsonObject.getString("PHONE_NUMBER"),
                    jsonObject.getString("EMAIL_ADDRESS"),
                    jsonObject.getString("MAJOR_NAME"),
                    jsonObject.getString("GENDER"),
                    jsonObject.getString("DATE_OF_BIRTH"),
                    jsonObject.getString("MARITAL_STATUS"),
                    jsonObject.getString("NATIONALITY"),
                    jsonObject.getString("ADDRESS"),
                    jsonObject.getString("EXPERIENCE_YEAR"),
                    jsonObject.getString("ABOUT"),
                    jsonObject.getString("NAME_OF_CERTIFICATE"),
                    jsonObject.getString("PLACE_OF_STUDY"),
                    jsonObject.getString("GRADUATION_DATE"),
                    jsonObject.getString("GENERAL_AVERAGE"),
                    jsonObject.getString("COURSE_NAME"),
                    jsonObject.getString("TRAINING_PLACE"),
                    jsonObject.getString("JOB_NAME"),
                    jsonObject.getString("PLACE_OF_WORK"),
                    jsonObject.getString("PERIOD"),
                    jsonObject.getString("DETAILS"),
                    jsonObject.getString("NAME"),
                    jsonObject.getString("LEVEL")
            );
        } catch (JSONException e) {
            // The printed stack trace is the only sign of failure. The caller still receives a
            // non-null object, just one whose fields are all null.
            e.printStackTrace();
        }
        return new ReportField();
    }

    /**
     * Builds a new JSONObject with one entry per field. With org.json's put, a null value removes
     * the key rather than storing it, so a field left null is absent from the output. Passing that
     * output to fromJson then yields an all-null ReportField.
     */
    public JSONObject toJSONObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RESUME", RESUME);
            jsonObject.put("CONTACT_INFORMATION", CONTACT_INFORMATION);
            jsonObject.put("PERSONAL_INFORMATION", PERSONAL_INFORMATION);
            jsonObject.put("SOCIAL_MEDIA", SOCIAL_MEDIA);
            jsonObject.put("QUALIFICATIONS", QUALIFICATIONS);
            jsonObject.put("TRAINING_COURSES", TRAINING_COURSES);
            jsonObject.put("EXPERIENCES", EXPERIENCES);
            jsonObject.put("LANGUAGES", LANGUAGES);
            jsonObject.put("SKILLS", SKILLS);
            jsonObject.put("INTERESTS_AND_HOBBIES", INTERESTS_AND_HOBBIES);
            jsonObject.put("FULL_NAME", FULL_NAME);
            jsonObject.put("PHONE_NUMBER", PHONE_NUMBER);
            jsonObject.put("EMAIL_ADDRESS", EMAIL_ADDRESS);
            jsonObject.put("MAJOR_NAME", MAJOR_NAME);
            jsonObject.put("GENDER", GENDER);
            jsonObject.put("DATE_OF_BIRTH", DATE_OF_BIRTH);
            jsonObject.put("MARITAL_STATUS", MARITAL_STATUS);
            jsonObject.put("NATIONALITY", NATIONALITY);
            jsonObject.put("ADDRESS", ADDRESS);
            jsonObject.put("EXPERIENCE_YEAR", EXPERIENCE_YEAR);
            jsonObject.put("ABOUT", ABOUT);
            jsonObject.put("NAME_OF_CERTIFICATE", NAME_OF_CERTIFICATE);
            jsonObject.put("PLACE_OF_STUDY", PLACE_OF_STUDY);
            jsonObject.put("GRADUATION_DATE", GRADUATION_DATE);
            jsonObject.put("GENERAL_AVERAGE", GENERAL_AVERAGE);
            jsonObject.put("COURSE_NAME", COURSE_NAME);
            jsonObject.put("TRAINING_PLACE", TRAINING_PLACE);
            jsonObject.put("JOB_NAME", JOB_NAME);
            jsonObject.put("PLACE_OF_WORK", PLACE_OF_WORK);
            jsonObject.put("PERIOD", PERIOD);
            jsonObject.put("DETAILS", DETAILS);
            jsonObject.put("NAME", NAME);
            jsonObject.put("LEVEL", LEVEL);

            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception from one of the puts. The caller then gets an empty
        // object with no keys, not null.
        return new JSONObject();
    }

}
