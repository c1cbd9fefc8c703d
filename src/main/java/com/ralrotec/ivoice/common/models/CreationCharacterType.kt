package com.ralrotec.ivoice.common.models

/**
 * 创作角色类型：官方角色或用户自己的角色，value 为接口里的 characterType。
 */
enum class CreationCharacterType(val value: String) {
    OFFICIAL("OFFICIAL"),
    USER("USER");

    companion object {
        /**
         * An unknown or null value gives null.
         */
        fun fromValue(value: String?): CreationCharacterType? =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) }

        fun fromOfficial(isOfficial: Boolean): CreationCharacterType = if (isOfficial) OFFICIAL else USER
    }
}
