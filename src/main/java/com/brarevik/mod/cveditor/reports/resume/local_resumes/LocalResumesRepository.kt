/*
 * Builds a ResumeReport for one resume id from the local database and turns a report into a
 * document through one of two iText writers chosen by text direction. Both public methods run
 * their work inside withContext on the injected ioDispatcher. Loading queries the resume table and
 * then each section table in a fixed order through container.resumeDB, reusing one cursor variable
 * that is closed before every new query. Image bytes are fetched from stored URLs for the resume
 * and for qualification, training, experience and other rows. A section whose query returns no
 * rows leaves the report's default value in place.
 */
package com.brarevik.mod.cveditor.reports.resume.local_resumes

import android.app.Activity
import android.content.Context
import android.database.Cursor
import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer
import com.brarevik.mod.cveditor.reports.resume.data.ReportField
import com.brarevik.mod.cveditor.reports.resume.data.ResumeReport
import com.brarevik.mod.cveditor.reports.resume.itext.ITextArabicPDF
import com.brarevik.mod.cveditor.reports.resume.itext.ITextEnglishPDF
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
import com.dravolin.base.core.utils.image.ImageUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class LocalResumesRepository @Inject constructor(
    @ApplicationContext val context: Context,
    private val container: AppContainer,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Only the exact, case-sensitive value "RTL" selects the Arabic writer. Every other direction,
     * including "rtl" or an empty string, goes to the English writer. The returned String is
     * whatever the chosen create call returns.
     */
    suspend fun createResumeFile(resumeReport: ResumeReport, reportField: ReportField): String {
        return withContext(ioDispatcher) {
            if (resumeReport.direction == "RTL") {
                ITextArabicPDF().create(context, resumeReport, reportField)
            } else {
                ITextEnglishPDF().create(context, resumeReport, reportField)
            }
        }
    }

    /**
     * The Activity parameter shadows the injected application context, so inside this method every
     * image load uses the Activity, not the class's context.
     */
    suspend fun loadResumeDataFromLocalDB(resumeId: Int, context: Activity): ResumeReport {
        return withContext(ioDispatcher) {
            // Starting from an empty Resume means the returned report still has a Resume object
            // when the resume row is missing.
            val resumeReport = ResumeReport(Resume())

            var cursor: Cursor = container.resumeDB.show(resumeId, "resumes")
            if (cursor.count > 0) {
                // Only the resume lookup uses show instead of showResume.
                resumeReport.resume = Resume.fromCursor(cursor)
                // Load image bytes from the stored URL
                resumeReport.resume.byteImage = ImageUtils.getByteImageFromUrl(context, resumeReport.resume.img_url)
            }

            cursor.close()
            // Single-row sections: only what fromCursor reads at the cursor's position is used.
            cursor = container.resumeDB.showResume(resumeId, "resume_details")
            if (cursor.count > 0) {
                resumeReport.resumeDetails = ResumeDetails.fromCursor(cursor)
            }

            cursor.close()
            cursor = container.resumeDB.showResume(resumeId, "resume_networks")
            if (cursor.count > 0) {
                resumeReport.resumeNetworks = ResumeNetworks.fromCursor(cursor)
            }

            cursor.close()
            cursor = container.resumeDB.showResume(resumeId, "resume_qualifications", 1)
            if (cursor.count > 0) {
                // The list is built and assigned only when rows exist, so an empty section keeps
                // whatever default ResumeReport gives it.
                val resumeQualificationList: ArrayList<ResumeQualification> = ArrayList()
                // Reads from the cursor's current position without calling moveToFirst, so it
                // relies on showResume returning a cursor already on its first row. Each row
                // yields one item; for example, three rows give a list of three before isAfterLast
                // turns true.
                while (!cursor.isAfterLast) {
                    val resumeQualification = ResumeQualification.fromCursor(cursor)
                    // Load image bytes from the stored URL
                    resumeQualification.byteImage = ImageUtils.getByteImageFromUrl(context, resumeQualification.img_url)
                    resumeQualificationList.add(resumeQualification)
                    cursor.moveToNext()
                }
                resumeReport.resumeQualificationList = resumeQualificationList
            }

            cursor.close()
            cursor = container.resumeDB.showResume(resumeId, "resume_trainings", 1)
            if (cursor.count > 0) {
                val resumeTrainingList: ArrayList<ResumeTraining> = ArrayList()
                while (!cursor.isAfterLast) {
                    val resumeTraining = ResumeTraining.fromCursor(cursor)
                    // Load image bytes from the stored URL
                    resumeTraining.byteImage = ImageUtils.getByteImageFromUrl(context, resumeTraining.img_url)
                    resumeTrainingList.add(resumeTraining)
                    cursor.moveToNext()
                }
                resumeReport.resumeTrainingList = resumeTrainingList
            }

            cursor.close()
            cursor = container.resumeDB.showResume(resumeId, "resume_experiences", 1)
            if (cursor.count > 0) {
                val resumeExperienceList: ArrayList<ResumeExperience> = ArrayList()
                while (!cursor.isAfterLast) {
                    val resumeExperience = ResumeExperience.fromCursor(cursor)
                    // Load image bytes from the stored URL
                    resumeExperience.byteImage = ImageUtils.getByteImageFromUrl(context, resumeExperience.img_url)
                    resumeExperienceList.add(resumeExperience)
                    cursor.moveToNext()
                }
                resumeReport.resumeExperienceList = resumeExperienceList
            }

            cursor.close()
            // Languages, skills and hobbies carry no image, so their loops only map rows.
            cursor = container.resumeDB.showResume(resumeId, "resume_languages", 1)
            if (cursor.count > 0) {
                val resumeLanguageList: ArrayList<ResumeLanguage> = ArrayList()
                while (!cursor.isAfterLast) {
                    val resumeLanguage = ResumeLanguage.fromCursor(cursor)
                    resumeLanguageList.add(resumeLanguage)
                    cursor.moveToNext()
                }
                resumeReport.resumeLanguageList = resumeLanguageList
            }

            cursor.close()
            cursor = container.resumeDB.showResume(resumeId, "resume_skills", 1)
            if (cursor.count > 0) {
                val resumeSkillList: ArrayList<ResumeSkill> = ArrayList()
                while (!cursor.isAfterLast) {
                    val resumeSkill = ResumeSkill.fromCursor(cursor)
                    resumeSkillList.add(resumeSkill)
                    cursor.moveToNext()
                }
                resumeReport.resumeSkillList = resumeSkillList
            }

            cursor.close()
            cursor = container.resumeDB.showResume(resumeId, "resume_hobbies", 1)
            if (cursor.count > 0) {
                val resumeHobbyList: ArrayList<ResumeHobby> = ArrayList()
                while (!cursor.isAfterLast) {
                    val resumeHobby = ResumeHobby.fromCursor(cursor)
                    resumeHobbyList.add(resumeHobby)
                    cursor.moveToNext()
                }
                resumeReport.resumeHobbyList = resumeHobbyList
            }

            cursor.close()
            cursor = container.resumeDB.showResume(resumeId, "resume_others", 1)
            if (cursor.count > 0) {
                val resumeOtherList: ArrayList<ResumeOther> = ArrayList()
                while (!cursor.isAfterLast) {
                    val resumeOther = ResumeOther.fromCursor(cursor)
                    // Load image bytes from the stored URL
                    resumeOther.byteImage = ImageUtils.getByteImageFromUrl(context, resumeOther.img_url)
                    resumeOtherList.add(resumeOther)
                    cursor.moveToNext()
                }
                resumeReport.resumeOtherList = resumeOtherList
            }
            // Closes the last cursor before the finished report becomes the result of withContext.
            cursor.close()
            resumeReport
        }
    }
}
