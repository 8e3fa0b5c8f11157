package com.brarevik.mod.cveditor.core.base.kotlin

import android.annotation.SuppressLint
import android.content.Context
import com.brarevik.mod.cveditor.data.SharedPreference
import com.brarevik.mod.cveditor.data.server.ApiLink
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB
import com.dravolin.admob.data.AdPreference
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The shared services of the screens: preferences, ad preferences, the local database and the
 * endpoint builder.
 */
class AppContainer @Inject constructor(@ApplicationContext context: Context) {

    private val appContext: Context = context.applicationContext ?: context

    val sp: SharedPreference = SharedPreference.getInstance(appContext)

    val adPreference: AdPreference = AdPreference.getInstance(appContext)

    /**
     * Built anew on each read, so it always uses the API addresses stored at that moment (the
     * launch screen stores them after asking the server).
     */
    val apiLink: ApiLink
        get() = ApiLink(sp)

    val resumeDB: ResumeDB
        get() = getResumeDB(appContext)

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: AppContainer? = null

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var RESUME_DB: ResumeDB? = null

        fun getInstance(context: Context): AppContainer = INSTANCE ?: synchronized(this) {
            INSTANCE ?: AppContainer(context).also { INSTANCE = it }
        }

        private fun getResumeDB(context: Context): ResumeDB = RESUME_DB ?: synchronized(this) {
            RESUME_DB ?: ResumeDB(context).also { RESUME_DB = it }
        }
    }
}
