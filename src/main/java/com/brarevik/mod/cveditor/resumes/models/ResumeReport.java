/*
 * Bundles one resume's data with the settings for rendering its report: colors, font path,
 * language, text direction, template number, visibility flags and a background image path. Either
 * fill the public fields after the empty constructor or pass every data section to the full one.
 * The settings keep their defaults until a setter or a direct field write changes them, and both
 * reach the same fields.
 */
package com.brarevik.mod.cveditor.resumes.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ResumeReport implements Serializable {

    public String primaryColor = "#204060"; //Primary color
    public String fondColor = "#000000"; //Dark color
    public String font = "fonts/el_messiri_semi_bold.ttf";
    public String language = "EN";
    public String direction = "LTR";
    /**
     * Starts at 1 and is stored without any range check.
     */
    public int templateNumber = 1;
    public boolean showImage = true;
    public boolean showTitle = true;
    public boolean showAttachments = false;
    public boolean showBackground = false;
    public String backgroundUrl = "images/background/pdf_back_1.jpg";
    /**
     * After the no-arg constructor, resume and all seven lists are null, while resumeDetails and
     * resumeNetworks start as new empty objects, so only those two can be read without a null
     * check.
     */
    public Resume resume;
    public ResumeDetails resumeDetails = new ResumeDetails();
    public ResumeNetworks resumeNetworks = new ResumeNetworks();
    public ArrayList<ResumeQualification> resumeQualificationList;
    public ArrayList<ResumeTraining> resumeTrainingList;
    public ArrayList<ResumeExperience> resumeExperienceList;
    public ArrayList<ResumeLanguage> resumeLanguageList;
    public ArrayList<ResumeSkill> resumeSkillList;
    public ArrayList<ResumeHobby> resumeHobbyList;
    public ArrayList<ResumeOther> resumeOtherList;

    public ResumeReport() {
    }

    /**
     * Replaces every data field with the arguments as given, including the default resumeDetails
     * and resumeNetworks. The lists are kept by reference, so later changes by the caller show up
     * here. The settings keep their defaults.
     */
    public ResumeReport(Resume resume, ResumeDetails resumeDetails, ResumeNetworks resumeNetworks, ArrayList<ResumeQualification> resumeQualificationList, ArrayList<ResumeTraining> resumeTrainingList, ArrayList<ResumeExperience> resumeExperienceList, ArrayList<ResumeLanguage> resumeLanguageList, ArrayList<ResumeSkill> resumeSkillList, ArrayList<ResumeHobby> resumeHobbyList, ArrayList<ResumeOther> resumeOtherList) {
        this.resume = resume;
        this.resumeDetails = resumeDetails;
        this.resumeNetworks = resumeNetworks;
        this.resumeQualificationList = resumeQualificationList;
        this.resumeTrainingList = resumeTrainingList;
        this.resumeExperienceList = resumeExperienceList;
        this.resumeLanguageList = resumeLanguageList;
        this.resumeSkillList = resumeSkillList;
        this.resumeHobbyList = resumeHobbyList;
        this.resumeOtherList = resumeOtherList;
    }


    /**
     * Like every setter below, it assigns unchecked, so a null or badly formed value is stored as
     * is.
     */
    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setFondColor(String fondColor) {
        this.fondColor = fondColor;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setTemplateNumber(int templateNumber) {
        this.templateNumber = templateNumber;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowAttachments(boolean showAttachments) {
        this.showAttachments = showAttachments;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }
}
