/*
 * ResumeReport gathers a Resume, its section lists and the layout settings (colours, font,
 * language, direction, template and background) used to produce a report. As a Serializable it
 * carries everything, but as a Parcelable only the resume survives. createFromParcel builds a
 * fresh instance, so section lists and settings come back at the defaults declared here and must
 * be refilled after unparceling.
 */
package com.brarevik.mod.cveditor.reports.resume.data

import android.os.Parcel
import android.os.Parcelable
import com.brarevik.mod.cveditor.resumes.models.Resume
import com.brarevik.mod.cveditor.resumes.models.ResumeDetails
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage
import com.brarevik.mod.cveditor.resumes.models.ResumeNetworks
import com.brarevik.mod.cveditor.resumes.models.ResumeOther
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining
import com.google.errorprone.annotations.Keep
import java.io.Serializable

@Keep
data class ResumeReport(var resume: Resume) : Serializable, Parcelable {
    var resumeDetails: ResumeDetails = ResumeDetails()
    var resumeNetworks: ResumeNetworks = ResumeNetworks()
    var resumeQualificationList: ArrayList<ResumeQualification> = ArrayList()
    var resumeTrainingList: ArrayList<ResumeTraining> = ArrayList()
    var resumeExperienceList: ArrayList<ResumeExperience> = ArrayList()
    var resumeLanguageList: ArrayList<ResumeLanguage> = ArrayList()
    var resumeSkillList: ArrayList<ResumeSkill> = ArrayList()
    var resumeHobbyList: ArrayList<ResumeHobby> = ArrayList()
    var resumeOtherList: ArrayList<ResumeOther> = ArrayList()

    var primaryColor = "#204060"
    var fontColor = "#000000"
    var font = "fonts/el_messiri_semi_bold.ttf"
    /**
     * "EN" and "LTR" match the code and direction of the English ReportLanguage in LanguageUtils,
     * so a new report starts in English.
     */
    var language = "EN"
    var direction = "LTR"


    var showNameAsTitle = false
    var showAttachments = false

    var templatePoints = 0
    var backgroundPoints = 0

    var templateNumber = 1
    var showPersonalImage = true
    var showBackground = true
    var backgroundUrl = "images/background/pdf_back_5.jpg"

    override fun describeContents(): Int {
        return 0
    }

    // Only the resume is parceled; the other settings start from their defaults
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(resume)
    }


    class Creator : Parcelable.Creator<ResumeReport> {
        /**
         * This must read exactly what writeToParcel wrote, a single serializable value, and the
         * cast throws if that value is not a Resume.
         */
        override fun createFromParcel(parcel: Parcel): ResumeReport = ResumeReport(parcel.readSerializable() as Resume)

        override fun newArray(size: Int): Array<ResumeReport?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResumeReport> = Creator()
    }


}
