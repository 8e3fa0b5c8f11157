/*
 * Backs the local resume screen by running the repository's file-creation and resume-loading calls
 * in viewModelScope coroutines and publishing each result through LiveData the screen observes.
 * Each coroutine shows progress before its repository call and hides it after the result is
 * posted. Report languages are read straight from the resume database, which is seeded with two
 * default languages when empty.
 */
package com.brarevik.mod.cveditor.reports.resume.local_resumes

import android.app.Activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer
import com.brarevik.mod.cveditor.reports.resume.data.ReportField
import com.brarevik.mod.cveditor.reports.resume.data.ResumeReport
import com.brarevik.mod.cveditor.reports.resume.languages.LanguageUtils
import com.brarevik.mod.cveditor.reports.resume.languages.ReportLanguage
import com.dravolin.base.core.utils.SingleLiveEvent
import com.dravolin.base.ui.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class LocalResumesViewModel @Inject constructor(
        private val rep: LocalResumesRepository,
        private val container: AppContainer
    ) : BaseViewModel() {


    val createResumeFileResponse = SingleLiveEvent<String>()
    val resumeReport = MutableLiveData<ResumeReport>()
    val reportLanguages=MutableLiveData<ArrayList<ReportLanguage>>()


    fun createResumeFile(resumeReport: ResumeReport,reportField: ReportField) {
        viewModelScope.launch(exceptionHandler) {
            viewProgress()
            val response = rep.createResumeFile(resumeReport,reportField)
            // viewModelScope runs on the main dispatcher, so assigning value directly instead of
            // postValue is allowed here.
            createResumeFileResponse.value = response
            hideProgress()
        }
    }


    fun loadResumeDataFromLocalDB(resumeId: Int,context: Activity) {
        viewModelScope.launch(exceptionHandler) {
            viewProgress()
            val report=rep.loadResumeDataFromLocalDB(resumeId,context)
            resumeReport.value = report
            hideProgress()
        }
    }

    /**
     * Runs synchronously on the caller's thread, not in a coroutine, and leaves reportLanguages
     * unchanged when the table has no rows.
     */
    fun loadReportLanguagesFromDB()
    {
        // Seed the default report languages when the table is empty
        if(container.resumeDB.show("resume_report_languages").use { it.count }==0)
        {
            val enLang=LanguageUtils.getEnglishReportLanguage()
            container.resumeDB.insertOrUpdate(enLang.id,"resume_report_languages",enLang.toContentValues())

            val arLang=LanguageUtils.getArabicReportLanguage()
            container.resumeDB.insertOrUpdate(arLang.id,"resume_report_languages",arLang.toContentValues())
        }

        val query = container.resumeDB.show("resume_report_languages")
        if(query.count>0)
        {
            val data = arrayListOf<ReportLanguage>()
            // Maps one ReportLanguage per row, advancing until the cursor moves past the last row.
            while(!query.isAfterLast)
            {
                val obj = ReportLanguage().fromCursor(query)
                data.add(obj)
                query.moveToNext()
            }


            reportLanguages.value=data
        }
        // Closed whether or not rows were read; the emptiness check above closes its own cursor
        // through use.
        query.close()
    }




}
