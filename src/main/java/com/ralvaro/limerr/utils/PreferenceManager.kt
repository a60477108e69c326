package com.ralvaro.limerr.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.ralvaro.limerr.model.UserData

/**
 * [Prefrence Helper class to set/get the values.]
 * @param mContext [context used to open the preferences]
 */
class PreferenceManager(val mContext: Context) {

    /**
     * Holds only the file opened by the latest call; reading it before any method has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences

    /**
     * [getBoolPreference, get boolean value from a prefrence]
     * 
     * @param prefName [NAme of the prefrence]
     * @param key [Key To get the value]
     * 
     */
    fun getBoolPreference(prefName: String, key: String): Boolean {
        // Reopened on every call, so each method works on the file named by its own prefName, and
        // equal keys in different files stay apart.
        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        // A missing key reads as false.
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * [setBoolPreference set booleanl value in shared a prefrence]
     *
     * @param prefName [NAme of the prefrence]
     * @param key [Key to store the value]
     * @param value [Value to store]
     *
     */
    fun setBoolPreference(prefName: String, key: String, value: Boolean) {

        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        // apply() updates the in-memory values at once and writes to disk later, so a read right
        // after sees the new value.
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    /**
     * [getStringPreference, get String from a prefrence]
     *
     * @param prefName [NAme of the prefrence]
     * @param key [key to get the value]
     */
    fun getStringPreference(prefName: String, key: String): String? {
        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        // A missing key reads as "", the same as a stored empty string; use prefContains to tell
        // them apart.
        return sharedPreferences.getString(key, "")
    }

    /**
     * [To Set String values in prefrence]
     * 
     * @param prefName [NAme of the prefrence]
     * @param key [Key to store the value]
     * @param value [to store in a prefrence]
     */
    fun setStringPreference(prefName: String, key: String, value: String) {

        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * [setIntPreference set a int values to prefrence]
     * 
     * @param prefName [Name Of the Prefrence]
     * @param key [Key to store the value]
     * 
     */
    fun setIntPreference(prefName: String, key: String, value: Int) {

        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        sharedPreferences.edit().putInt(key, value).apply()
    }

    /**
     * [getIntPreference, fetch a int value from preference]
     * 
     * @param prefName [Name of the prefne]
     * @param key [key to fetch the value]
     * 
     */
    fun getIntPreference(prefName: String, key: String): Int {

        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        // A missing key reads as 0.
        return sharedPreferences.getInt(key, 0)
    }

    /**
     * [clearPreferences] to clean a prefrence
     * 
     */
    fun clearPreferences(prefName: String) {

        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        // Removes every key in this one file only; other prefName files keep their values.
        sharedPreferences.edit().clear().apply()
    }

    /**
     * [prefContains] to check if a prefrence contains a value for the key
     */
    fun prefContains(prefName: String, key: String): Boolean {
        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        return sharedPreferences.contains(key)
    }

    /**
     * [setUserLoginData] stores the login model as JSON
     * @param loginModel [the login model value to store] 
     */
    fun setUserLoginData(
        prefName: String,
        loginModel: UserData
    ) {

        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        val json = Gson().toJson(loginModel)
        // Written under USER_LOGIN_DATA, so getUserLoginData must be given the same prefName to
        // find it.
        sharedPreferences.edit().putString(USER_LOGIN_DATA, json).apply()

    }

    /**
     * [getUserLoginData] to fetch the user data
     */
    fun getUserLoginData(prefName: String): UserData {

        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        val userData = sharedPreferences.getString(USER_LOGIN_DATA, null)

        // With nothing stored, getString yields null and Gson returns null for it, which fails
        // against the non-null UserData return type.
        return Gson().fromJson<UserData>(userData, UserData::class.java)
    }

    fun getUserToken(prefName: String): String? {
        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        return sharedPreferences.getString(USER_TOKEN, "")
    }


    fun setUserToken(prefName: String, user_token: String) {
        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        sharedPreferences.edit().putString(USER_TOKEN, user_token).apply()
    }

    fun getLanguage(prefName: String): String? {
        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        return sharedPreferences.getString(LANGUAGE, "")
    }


    fun setLanguage(prefName: String, language: String) {
        sharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        sharedPreferences.edit().putString(LANGUAGE, language).apply()
    }


    companion object {

        // Prefs Name
        val PREF_USER_DATA = "AppUserData"
        val PREF_EXTRA = "AppExtra"
        var PREF_INTRO = "AppIntroScreen"


        //prefrence value`s key
        var INTRO_KEY = "PrefIntroKey"

        /**
         * These strings are the keys stored on disk; renaming one leaves values saved under the
         * old key unread.
         */
        val LANGUAGE = "language"
        val USER_TOKEN = "user_token"
        val RESTAURANT_NAME = "restaurant_name"
        val RESTAURANT_LATITUDE = "restaurant_latitude"
        val RESTAURANT_LONGITUDE = "restaurant_longitude"
        val RESTAURANT_ADDRESS = "restaurant_address"
        val USER_LOGIN_DATA = "user_login_data"
        val USER_FIRST_NAME = "user_first_name"
        val USER_LAST_NAME = "user_last_name"
        val REMEMBER_ME = "remember_me"
        val HOTEL_STATUS = "status"
        val FCM_TOKEN = "fcm_token"

    }
}
