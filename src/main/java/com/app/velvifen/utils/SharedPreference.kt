/*
 * Thin wrapper over one private SharedPreferences file that stores strings, booleans and ints by
 * key.
 */
package com.app.velvifen.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * One fixed preferences file, so an activity and the application context read the same values.
 */
class SharedPreference(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun save(key: String, value: String?) {
        // apply writes to disk in the background, but a read made right afterwards already sees
        // the new value.
        prefs.edit().putString(key, value).apply()
    }

    fun save(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun save(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    /**
     * A missing key gives null, which updateProfile in ProfileFragment treats as having no
     * session.
     */
    fun getValueString(key: String): String? = prefs.getString(key, null)

    fun getValueInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun getValueBoolean(key: String, defaultValue: Boolean): Boolean =
        prefs.getBoolean(key, defaultValue)

    fun clearSharedPreference() {
        // Removes every key, session and profile data included.
        prefs.edit().clear().apply()
    }
}
