/*
 * Stores per-app values in MMKV through MmkvSharedPreferences, using keys made of a fixed prefix,
 * an underscore and the appId, so appId "a1" uses "lz_mushroom_key_a1". It holds a Base64 key, an
 * update time, a set of invalidated entries and an env string for each app, and every write goes
 * through apply().
 */
package com.zentezo.component.mushroom.impl

import android.content.Context
import android.util.Base64
import com.tencent.mmkv.MMKV
import storage.MmkvSharedPreferences

class MushroomKeyStore(context: Context) {
    private var store: MMKV = MmkvSharedPreferences.getSharedPreferences(context)
    private val keyPrefix: String = "lz_mushroom_key"
    private val updateTimePrefix: String = "lz_mushroom_update_time_key"
    private val invalidatePrefix: String = "lz_mushroom_invalidate_key"
    private val envPrefix: String = "lz_mushroom_env_key"

    /**
     * Removes the key, update time and invalidate set; the env entry stays.
     */
    fun clearApp(appId: String) {
        store.remove("${keyPrefix}_$appId").apply()
        store.remove("${updateTimePrefix}_$appId").apply()
        store.remove("${invalidatePrefix}_$appId").apply()
    }

    /**
     * Returns "" rather than null when nothing is stored.
     */
    fun getEnv(appId: String): String? {
        return store.getString("${envPrefix}_$appId", "")
    }

    fun getInvalidateSet(appId: String): MutableSet<String>? {
        return store.getStringSet("${invalidatePrefix}_$appId", null)
    }

    /**
     * Decodes with NO_WRAP; text that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    fun getKey(appId: String): ByteArray? {
        val base64 = store.getString("${keyPrefix}_$appId", null)
        if (base64.isNullOrBlank()) {
            return null
        }
        return Base64.decode(base64, Base64.NO_WRAP)
    }

    /**
     * Returns 0 when no time was ever stored.
     */
    fun getUpdateTime(appId: String): Long {
        return store.getLong("${updateTimePrefix}_$appId", 0)
    }

    fun setEnv(appId: String, key: String) {
        store.putString("${envPrefix}_$appId", key).apply()
    }

    /**
     * Reads the current set or starts a new one, adds the key and writes the whole set back;
     * adding a key that is already present leaves the set unchanged.
     */
    fun addInvalidate(appId: String, key: String) {
        val set = getInvalidateSet(appId) ?: HashSet()
        set.add(key)
        store.putStringSet("${invalidatePrefix}_$appId", set).apply()
    }
}
