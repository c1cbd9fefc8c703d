package com.ralrotec.ivoice.timbre.model

/**
 * 角色创作配置里的场景：音色试听、说一段话、唱一段歌。value 是服务端下发的 scene 字符串。
 */
enum class CharacterCreationConfigScene(val value: String) {
    PREVIEW("PREVIEW"),
    SAY("SAY"),
    SING("SING");

    companion object {
        /**
         * An unknown value gives null, so the mapper drops that scene.
         */
        fun fromValue(value: String?): CharacterCreationConfigScene? = entries.firstOrNull { it.value == value }
    }
}
