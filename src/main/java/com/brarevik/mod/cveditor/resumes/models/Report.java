/*
 * Holds ten lists of resume model objects in one Serializable value, one list per kind of resume
 * entry, with Resume objects in the first. The constructor takes the lists in the same order as
 * the fields and stores each reference directly, so nothing is copied and a null argument leaves
 * that field null.
 */
package com.brarevik.mod.cveditor.resumes.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Report implements Serializable{
    public ArrayList<Resume> resumes;
    public ArrayList<ResumeDetails> resumeDetail;
    public ArrayList<ResumeNetworks> resumeNetworks;
    public ArrayList<ResumeQualification> resumeQualificationsList;
    public ArrayList<ResumeTraining> resumeTrainingsList;
    public ArrayList<ResumeExperience> resumeExperiencesList;
    public ArrayList<ResumeLanguage> resumeLanguagesList;
    public ArrayList<ResumeSection> resumeSectionList;
    public ArrayList<ResumeHobby> resumeHobbiesList;
    public ArrayList<ResumeOther> resumeOthersList;
    /**
     * Parameter names drop the resume prefix, so qualificationsList is stored in
     * resumeQualificationsList. Java serialization of a Report walks every list, so each element
     * type must be Serializable too.
     */
    public Report(ArrayList<Resume> resumes,
                  ArrayList<ResumeDetails> resumeDetail,
                  ArrayList<ResumeNetworks> resumeNetworks,
                  ArrayList<ResumeQualification> qualificationsList,
                  ArrayList<ResumeTraining> trainingsList,
                  ArrayList<ResumeExperience> experiencesList,
                  ArrayList<ResumeLanguage> languagesList,
                  ArrayList<ResumeSection> sectionList,
                  ArrayList<ResumeHobby> hobbiesList,
                  ArrayList<ResumeOther> othersList) {
        this.resumes = resumes;
        this.resumeDetail = resumeDetail;
        this.resumeNetworks = resumeNetworks;
        this.resumeQualificationsList = qualificationsList;
        this.resumeTrainingsList = trainingsList;
        this.resumeExperiencesList = experiencesList;
        this.resumeLanguagesList = languagesList;
        this.resumeSectionList = sectionList;
        this.resumeHobbiesList = hobbiesList;
        this.resumeOthersList = othersList;
    }

}
