/*
 * Persists the last chosen HomeType in PreferenceStore under a key scoped to the current user,
 * with a guest key used when no user id is present. The type is stored by enum name and read back
 * with valueOf.
 */
package com.ralrotec.ivoice.home

import com.ralrotec.ivoice.home.model.HomeType
import com.ralrotec.ivoice.user.MSKUserSession
import prefs.PreferenceStore

object HomeTypeCache {
    private const val CACHE_KEY = "home_type_cache_v1"

    /**
     * A missing or blank value returns null. A stored name that matches no constant also returns
     * null, through runCatching, instead of throwing.
     */
    fun loadCachedHomeType(): HomeType? {
        val raw = PreferenceStore.getString(userScopedKey(CACHE_KEY))
        if (raw.isNullOrBlank()) {
            return null
        }
        return runCatching { HomeType.valueOf(raw) }.getOrNull()
    }

    fun saveHomeType(homeType: HomeType) {
        PreferenceStore.putString(userScopedKey(CACHE_KEY), homeType.name)
    }

    /**
     * A uid of "42" gives "home_type_cache_v1_42"; a null or blank uid gives
     * "home_type_cache_v1_guest".
     */
    private fun userScopedKey(key: String): String {
        val userId = MSKUserSession.uid?.takeIf { it.isNotBlank() }
        return if (userId != null) {
            "${key}_$userId"
        } else {
            "${key}_guest"
        }
    }
}
