package com.ralrotec.ivoice.common.models.splash

/**
 * What tapping a splash does: open an H5 page, open a native page, or nothing.
 */
enum class SplashActionType {
    H5,
    NATIVE,
    NONE;

    companion object {
        /** The value is the type's name, as the splash bean and the cache write it; case is ignored. */
        fun fromValue(value: String?): SplashActionType? =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
