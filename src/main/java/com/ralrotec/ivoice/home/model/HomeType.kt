package com.ralrotec.ivoice.home.model

import home.DefaultHome

/**
 * Which home page the app opens: the creation page or the character library. The home config
 * names it by the constant's name.
 */
enum class HomeType {
    CREATION,
    CHARACTER_LIBRARY;

    companion object {
        /**
         * A missing or unknown name gives the default home type.
         */
        fun fromValue(value: String?): HomeType =
            values().firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) } ?: DefaultHome.getDefaultType()
    }
}
