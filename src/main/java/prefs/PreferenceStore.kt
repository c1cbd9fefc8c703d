/*
 * Reads and writes single values in the store that StoreHolder returns, which is looked up again
 * on every call. It also opens other named files from the application context. Each put applies
 * its own edit: the value is visible in memory at once and written to disk in the background.
 */
package prefs

import android.content.SharedPreferences
import app.common.AppContextHolder
import app.storage.StoreHolder

/**
 * Key-value settings in the app's default store (StoreHolder). A key never written reads as
 * null, 0 or the given default.
 */
object PreferenceStore {

    private val store: SharedPreferences
        get() = StoreHolder.getStore()

    /** A named SharedPreferences file of the application. */
    @JvmStatic
    fun getSharedPreferences(name: String, mode: Int): SharedPreferences =
        AppContextHolder.getContext().getSharedPreferences(name, mode)

    @JvmStatic
    fun getString(key: String): String? = store.getString(key, null)

    /**
     * Passing null removes the key, so a later getString reads null.
     */
    @JvmStatic
    fun putString(key: String, value: String?) = store.edit().putString(key, value).apply()

    @JvmStatic
    fun put(key: String, value: String?) = putString(key, value)

    /**
     * JvmOverloads also gives Java callers a form without the default, which reads false.
     */
    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = store.getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = store.edit().putBoolean(key, value).apply()

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int = store.getInt(key, defaultValue)

    @JvmStatic
    fun putInt(key: String, value: Int) = store.edit().putInt(key, value).apply()

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = 0L): Long = store.getLong(key, defaultValue)

    @JvmStatic
    fun putLong(key: String, value: Long) = store.edit().putLong(key, value).apply()
}
