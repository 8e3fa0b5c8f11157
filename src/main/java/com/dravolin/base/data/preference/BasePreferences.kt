/*
 * Stores session and settings in one private SharedPreferences file: the signed-in user and
 * project as Gson JSON, tokens, server base URLs, language, a refresh flag and a notification
 * counter. Each save opens an editor and applies, and each getter reads the same key with a
 * default, so getters see a value as soon as save returns. AppInterceptor and NetworkModule read
 * the token, language and server URL from here.
 */
package com.dravolin.base.data.preference

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.dravolin.admob.data.AdPreference
import com.dravolin.base.data.model.entity.Project
import com.dravolin.base.data.model.entity.User
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Hilt creates this through the constructor, while getInstance caches its own object, so the two
 * can be different instances sharing the same preference file.
 */
open class BasePreferences @Inject constructor(@ApplicationContext private val context: Context) {
    val ref: SharedPreferences = context.getSharedPreferences("SettingsRef", Context.MODE_PRIVATE)
    val adPreference=AdPreference.getInstance(context)

    fun saveUser(user: User?) {
        val editor: SharedPreferences.Editor = ref.edit()
        // A null user is written as a null string, which removes the key, so getUser falls back to
        // the empty default and returns null.
        val json=if(user==null) null else Gson().toJson(user)
        editor.putString("UserData", json)
        editor.apply()
    }
    fun getUser(): User? {
        val json = ref.getString("UserData", "").toString()
        return if (json=="") null else Gson().fromJson(json, User::class.java)
    }

    fun getHasAuth():Boolean{
        // Signed-in state depends only on a stored user; the server token is not checked.
        return getUser()!=null
    }

    fun saveServerToken(token: String?) {
        val editor: SharedPreferences.Editor = ref.edit()
        editor.putString("ServerToken", token)
        editor.apply()
    }
    fun getServerToken(): String {
        return ref.getString("ServerToken", "").toString()
    }

    fun saveFirebaseToken(token: String?) {
        val editor: SharedPreferences.Editor = ref.edit()
        editor.putString("FirebaseToken", token)
        editor.apply()
    }
    fun getFirebaseToken(): String? {
        return ref.getString("FirebaseToken", "")
    }

    fun saveNeedToRefresh(needToRefresh: Boolean) {
        val editor: SharedPreferences.Editor = ref.edit()
        editor.putBoolean("NeedToRefresh", needToRefresh)
        editor.apply()
    }
    fun isNeedToRefresh(): Boolean {
        // Defaults to true and is cleared on read, so the first call returns true and later calls
        // return false until saveNeedToRefresh(true) runs again.
        val needToRefresh= ref.getBoolean("NeedToRefresh", true)
        if (needToRefresh) {
            saveNeedToRefresh(false)
        }
        return needToRefresh
    }

    fun saveServerURL(url: String?) {
        val editor: SharedPreferences.Editor = ref.edit()
        editor.putString("ServerURL", url)
        editor.apply()
    }
    fun getServerURL(): String {
        return ref.getString("ServerURL", "https://cp.backend.example/api/app/v1/").toString()
    }

    fun saveOldServerURL(url: String?) {
        val editor: SharedPreferences.Editor = ref.edit()
        editor.putString("OldServerURL", url)
        editor.apply()
    }
    fun getOldServerURL(): String {
        return ref.getString("OldServerURL", "https://app.backend.example/api/app/v1/").toString()
    }

    fun saveProject(project: Project?) {
        val editor: SharedPreferences.Editor = ref.edit()
        val json=if(project==null) null else Gson().toJson(project)
        editor.putString("ProjectData", json)
        editor.apply()
    }
    fun getProject(): Project? {
        val json = ref.getString("ProjectData", "").toString()
        return if (json=="") null else Gson().fromJson(json, Project::class.java)
    }

    fun saveAppLanguage(lang: String?) {
        val editor: SharedPreferences.Editor = ref.edit()
        editor.putString("AppLanguage", lang)
        editor.apply()
    }
    fun getAppLanguage(): String {
        return ref.getString("AppLanguage", "en").toString()
    }
    fun isAppLanguageEnglish(): Boolean {
        return getAppLanguage()=="en"
    }



    fun getAutoNotificationId(): Int {
        // Starts from 0, so the first call returns 1, the next 2, and so on; the new value is
        // stored before returning.
        val lastId= ref.getInt("AutoNotificationId", 0)+1
        val editor: SharedPreferences.Editor = ref.edit()
        editor.putInt("AutoNotificationId", lastId)
        editor.apply()
        return lastId
    }

    companion object {
        @Volatile private var instance: BasePreferences? = null
        /**
         * Double-checked locking: the volatile field is read without a lock and re-checked inside
         * synchronized before the single cached object is created.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) { instance ?: BasePreferences(context).also { instance = it } }
    }

}
