/*
 * Keeps the signed-in user's profile, tokens, settings, counters and server-supplied app
 * configuration in one private SharedPreferences file, and gives out a single shared instance
 * through getInstance. Each save method opens an editor, writes its keys and calls apply, so one
 * method's keys are committed together in memory and written to disk in the background. Each
 * getter reads one key and returns a fixed fallback until that key is first written. adBalance
 * ties this store to AdPreference by folding a legacy count from this file into that balance
 * before reading it.
 */
package com.brarevik.mod.cveditor.data

import android.content.Context
import android.content.SharedPreferences

import com.dravolin.admob.data.AdPreference

class SharedPreference(context: Context) {
    /**
     * Every getter reads from this file, so renaming "CVS1Ref" would make all of them return their
     * fallbacks.
     */
    val ref: SharedPreferences = context.getSharedPreferences("CVS1Ref", Context.MODE_PRIVATE)
    /**
     * Obtained through AdPreference's own getInstance and used only by adBalance.
     */
    val adPreference: AdPreference = AdPreference.getInstance(context)

    companion object {

        // For Singleton instantiation
        @Volatile
        private var INSTANCE: SharedPreference? = null

        // if the object is not initialized, we'll create one
        fun getInstance(context: Context) = INSTANCE ?: synchronized(this) {
            // Checking again inside the lock stops two threads that both passed the first check
            // from building two instances; only the first caller's context is used, and later
            // contexts are ignored.
            INSTANCE ?: SharedPreference(context).also { INSTANCE = it }
        }

        // Language codes; isAppLanguageEnglish compares the stored language with LANG_EN.
        const val LANG_AR = "ar"
        const val LANG_EN = "en"
        // Account type strings; ACCOUNT_TYPE_USER is the value getUserType returns when no type
        // has been saved.
        const val ACCOUNT_TYPE_USER = "user"
        const val ACCOUNT_TYPE_PROVIDER = "provider"
        const val ACCOUNT_TYPE_MARKETER = "marketer"
        const val ACCOUNT_TYPE_DRIVER = "driver"
        const val ACCOUNT_TYPE_EMPLOYEE = "employee"
        const val ACCOUNT_TYPE_ADMIN = "admin"
    }

    // user
    fun saveUser(
        id: Int,
        type: String?,
        name: String?,
        email: String,
        phone: String?,
        phone2: String?,
        bio: String?,
        img_url: String?,
        country_id: Int,
        ar_country: String?,
        en_country: String?,
        password: String?,
        resumes: Int,
        posts: Int,
        jobs: Int,
        block_ads: Int,
        isActive: Int,
        views: Int
    ) {

        // All eighteen fields go through one editor and one apply, so readers never see half of
        // one user's profile mixed with another's.
        val editor = ref.edit()
        editor.putInt("UserID", id)
        editor.putString("UserType", type)
        editor.putString("UserName", name)
        // The literal text "null" is stored as an empty string. For the other string fields,
        // putString with null removes the key, so the matching getter returns its fallback.
        editor.putString("UserEmail", if (email == "null") "" else email)
        editor.putString("UserPhone", phone)
        editor.putString("UserPhone2", phone2)
        editor.putString("UserBio", bio)
        editor.putString("UserImgUrl", img_url)
        editor.putInt("UserCountryId", country_id)
        editor.putString("UserArCountry", ar_country)
        editor.putString("UserEnCountry", en_country)
        editor.putString("UserPassword", password)
        editor.putInt("UserResumes", resumes)
        editor.putInt("UserPosts", posts)
        editor.putInt("UserJobs", jobs)
        editor.putInt("UserBlockAds", block_ads)
        editor.putInt("UserIsActive", isActive)
        editor.putInt("UserViews", views)
        editor.apply()
    }

    /**
     * A result of 0 means no user has been saved yet.
     */
    fun getUserID() = ref.getInt("UserID", 0)
    fun getUserType() = ref.getString("UserType", ACCOUNT_TYPE_USER)
    fun getUserName() = ref.getString("UserName", "")
    fun getUserEmail() = ref.getString("UserEmail", "")
    fun getUserPhone() = ref.getString("UserPhone", "")
    fun getUserPhone2() = ref.getString("UserPhone2", "")
    fun getUserBio() = ref.getString("UserBio", "")
    fun getUserImgUrl() = ref.getString("UserImgUrl", "")
    /**
     * The country id falls back to 1, not 0, when nothing has been saved.
     */
    fun getUserCountryId() = ref.getInt("UserCountryId", 1)
    fun getUserArCountry() = ref.getString("UserArCountry", "")
    fun getUserEnCountry() = ref.getString("UserEnCountry", "")
    fun getUserPassword() = ref.getString("UserPassword", "")
    fun getUserResumes() = ref.getInt("UserResumes", 0)
    fun getUserPosts() = ref.getInt("UserPosts", 0)
    fun getUserJobs() = ref.getInt("UserJobs", 0)
    fun getUserBlockAds() = ref.getInt("UserBlockAds", 0)
    fun getUserIsActive() = ref.getInt("UserIsActive", 0)
    fun getUserViews() = ref.getInt("UserViews", 0)

    // Key
    fun getUserKey() = ref.getString("UserKey", "")

    // Token
    fun saveServerToken(token: String?) {
        val editor = ref.edit()
        editor.putString("ServerToken", token)
        editor.apply()
    }

    fun getServerToken() = ref.getString("ServerToken", "")

    fun saveFirebaseToken(token: String?) {
        val editor = ref.edit()
        editor.putString("FirebaseToken", token)
        editor.apply()
    }

    fun getFirebaseToken() = ref.getString("FirebaseToken", "")

    // Update User Data
    fun saveUpdateUserData(update: Boolean) {
        val editor = ref.edit()
        editor.putBoolean("UpdateUserData", update)
        editor.apply()
    }

    /**
     * Returns true on a fresh install and keeps returning true until saveUpdateUserData(false) is
     * called.
     */
    fun getUpdateUserData() = ref.getBoolean("UpdateUserData", true)

    // Remember login
    fun saveRemember(email: String?, password: String?) {
        val editor = ref.edit()
        editor.putString("RememberEmail", email)
        editor.putString("RememberPassword", password)
        editor.apply()
    }

    /**
     * These return "" until saveRemember runs, and again after it is called with nulls.
     */
    fun getRememberEmail() = ref.getString("RememberEmail", "")
    fun getRememberPassword() = ref.getString("RememberPassword", "")

    // user Privacy (is private ? (0 false - 1 true))
    fun saveUserPrivacy(typePrivacy : Int, contactsPrivacy : Int, statePrivacy : Int) {
        // Each value is expected to be 0 or 1, as the comment above says. The three keys are
        // written together.
        val editor = ref.edit()
        editor.putInt("UserTypePrivacy", typePrivacy)
        editor.putInt("UserContactsPrivacy", contactsPrivacy)
        editor.putInt("UserStatePrivacy", statePrivacy)
        editor.apply()
    }
    fun getUserTypePrivacyIsPrivate() = ref.getInt("UserTypePrivacy", 0)
    /**
     * With nothing saved, contacts count as private (1), while type and state count as public (0).
     */
    fun getUserContactsPrivacyIsPrivate() = ref.getInt("UserContactsPrivacy", 1)
    fun getUserStatePrivacyIsPrivate() = ref.getInt("UserStatePrivacy", 0)

    // Rate
    fun saveRateApp(rate: Boolean) {
        val editor = ref.edit()
        editor.putBoolean("rate", rate)
        editor.apply()
    }

    fun getRateApp() = ref.getBoolean("rate", false)

    // App Language
    fun saveAppLanguage(lang: String?) {
        val editor = ref.edit()
        editor.putString("AppLanguage", lang)
        editor.apply()
    }

    fun getAppLanguage() = ref.getString("AppLanguage", "")
    /**
     * The fallback here is LANG_EN, so an unset language, or one cleared with
     * saveAppLanguage(null), counts as English, while getAppLanguage returns "" in the same case.
     * A saved "ar" gives false.
     */
    fun isAppLanguageEnglish() = ref.getString("AppLanguage", LANG_EN) == LANG_EN

    // User Notification
    fun saveUserNotification(message: Boolean, notify: Boolean, ad: Boolean) {
        val editor = ref.edit()
        // The parameters arrive in the order message, notify, ad, but each one is matched to its
        // key by name, so the write order does not matter.
        editor.putBoolean("UserNotificationNotify", notify)
        editor.putBoolean("UserNotificationMsg", message)
        editor.putBoolean("UserNotificationAd", ad)
        editor.apply()
    }

    /**
     * All three notification toggles fall back to true until saveUserNotification runs.
     */
    fun isUserNeedAnyNotification() = ref.getBoolean("UserNotificationNotify", true)
    fun isUserNeedMessageNotification() = ref.getBoolean("UserNotificationMsg", true)
    fun isUserAdNotification() = ref.getBoolean("UserNotificationAd", true)

    fun getAutoNotificationId(): Int {
        // This is a read, increment and write: the first call on a fresh file returns 1, the next
        // returns 2, and so on. After Int.MAX_VALUE the addition wraps around to Int.MIN_VALUE.
        val lastId = ref.getInt("AutoNotificationId", 0)
        val newId = lastId + 1
        val editor = ref.edit()
        editor.putInt("AutoNotificationId", newId)
        editor.apply()
        return newId
    }

    // on Boarding
    fun saveIsShowOnBoarding(isShow: Boolean) {
        val editor = ref.edit()
        editor.putBoolean("IsOnBoardingShowing", isShow)
        editor.apply()
    }
    /**
     * Returns false until saveIsShowOnBoarding(true) is called.
     */
    fun isShowOnBoarding() = ref.getBoolean("IsOnBoardingShowing", false)

    // web resume
    fun saveWebResumeLink(link: String?) {
        val editor = ref.edit()
        editor.putString("WebResumeLink", link)
        editor.apply()
    }

    fun getWebResumeLink() = ref.getString("WebResumeLink", "")

    // UnreadNotify
    fun saveUnreadNotify(count: Int) {
        val editor = ref.edit()
        editor.putInt("UnreadNotify", count)
        editor.apply()
    }

    fun getUnreadNotify() = ref.getInt("UnreadNotify", 0)

    // View PDF Horizontal
    fun saveViewPDFHorizontal(isHorizontal: Boolean) {
        val editor = ref.edit()
        editor.putBoolean("ViewPDFHorizontal", isHorizontal)
        editor.apply()
    }

    /**
     * Returns false when the user has never chosen a PDF orientation.
     */
    fun getViewPDFHorizontal() = ref.getBoolean("ViewPDFHorizontal", false)

    // Project Data
    fun saveProjectData(token: String?) {
        val editor = ref.edit()
        editor.putString("ProjectData", token)
        editor.apply()
    }

    fun getProjectData() = ref.getString("ProjectData", "")

    // API Links
     fun saveMainLink(mainApi: String?){
        val editor = ref.edit()
        editor.putString("MainApi", mainApi)
        editor.apply()
    }
    /**
     * MainApi and the BaseApi written by saveAppData are separate keys with the same fallback.
     */
    fun getMainApi() = ref.getString("MainApi", "https://app.backend.example/api/app/v1/")

    fun saveAppData(
        apiLink: String?,
        ad_project_key : String,
        banner_ads: String?,
        interstitial_ads: String?,
        native_ads: String?,
        rewarded_ads: String?,
        status: Int,
        update_id: Int
    ) {
        val editor = ref.edit()
        editor.putString("BaseApi", apiLink)
        // An empty key is replaced by the fallback key before it is stored. A null ad unit string
        // instead removes its key, so its getter returns its own fallback.
        editor.putString("ad_project_key",
            ad_project_key.ifEmpty { "ca-app-pub-0000000000000000~0000000000" }
        ) //AdMob project App key
        editor.putString("banner_ads", banner_ads)
        editor.putString("interstitial_ads", interstitial_ads)
        editor.putString("native_ads", native_ads)
        editor.putString("rewarded_ads", rewarded_ads)
        editor.putInt("apiStatus", status)
        editor.putInt("apiUpdateId", update_id)
        editor.apply()
    }

    fun getBaseApi() = ref.getString("BaseApi", "https://app.backend.example/api/app/v1/")
    fun getAdProjectKey() = ref.getString("ad_project_key", "ca-app-pub-0000000000000000~0000000000") // AdMob main key
    /**
     * The fallback is not null, and a null write removes the key rather than storing null, so for
     * a string key !! receives a value.
     */
    fun getAdBannerKey() = ref.getString("banner_ads", "ca-app-pub-0000000000000000/0000000001")!!
    fun getAdInterstitialKey() = ref.getString("interstitial_ads", "ca-app-pub-0000000000000000/0000000002")!!
    fun getAdNativeKey() = ref.getString("native_ads", "ca-app-pub-0000000000000000/0000000003")!!
    fun getAdRewardedKey() = ref.getString("rewarded_ads", "ca-app-pub-0000000000000000/0000000004")!!
    /**
     * Status falls back to 1 and the update id to 0 until saveAppData runs.
     */
    fun getAppStates() = ref.getInt("apiStatus", 1)
    fun getUpdateId() = ref.getInt("apiUpdateId", 0)

    // Main Jobs Count
    fun saveMainJobsCount(jobCount : Int) {
        val editor = ref.edit()
        editor.putInt("MainJobsCount", jobCount)
        editor.apply()
    }

    /**
     * Returns 0 until saveMainJobsCount is called.
     */
    fun getMainJobsCount() = ref.getInt("MainJobsCount", 0)

    // Main CV Count
    fun saveMainCVCount(cvCount : Int) {
        val editor = ref.edit()
        editor.putInt("MainCVCount", cvCount)
        editor.apply()
    }

    /**
     * Returns 0 until saveMainCVCount is called.
     */
    fun getMainCVCount() = ref.getInt("MainCVCount", 0)

    // Move Old Data To New DB
    fun saveIsMoveDataOfOldDBToNewDB(isMove: Boolean) {
        val editor = ref.edit()
        editor.putBoolean("IsMoveDataOfDB2", isMove)
        editor.apply()
    }

    /**
     * The stored key is "IsMoveDataOfDB2", not the method name. It reads false until
     * saveIsMoveDataOfOldDBToNewDB(true) is called.
     */
    fun isMoveDataOfOldDBToNewDB() = ref.getBoolean("IsMoveDataOfDB2", false)

    // AppMode
    fun saveAppMode(mode : Int){
        val editor = ref.edit()
        editor.putInt("AppMode", mode)
        editor.apply()
    }
    /**
     * App mode falls back to 1.
     */
    fun getAppMode() = ref.getInt("AppMode", 1)

    /**
     * Moves any positive legacy ShowCVCount into AdPreference's balance and deletes the key. For
     * example, a balance of 5 and a ShowCVCount of 3 become 8, the key is removed, and 8 is
     * returned; later calls return the balance unchanged. A zero or negative count is left in
     * place.
     */
    fun adBalance(): Int {
        // to get old balance and remove the value.
        if (ref.getInt("ShowCVCount", 0) > 0) {
            adPreference.saveAdPointBalance(adPreference.getAdPointBalance() + ref.getInt("ShowCVCount", 0))
            val editor = ref.edit()
            editor.remove("ShowCVCount")
            // The key must be removed after the balance is saved; if it stayed, every call would
            // add the same count again.
            editor.apply()
        }

        return adPreference.getAdPointBalance()
    }
}
