package com.ralrotec.ivoice.home

/**
 * How an upgrade card adds a cover timbre to a chosen character: by singing (SING) or from an
 * imported file (FILE). It travels in the dialog's arguments under its name.
 */
enum class UpgradeMode {
    SING,
    FILE;

    companion object {
        /** The mode of the given name; an unknown or missing name gives SING. */
        fun fromKey(key: String?): UpgradeMode = values().firstOrNull { it.name == key } ?: SING
    }
}
