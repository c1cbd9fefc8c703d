/*
 * Maps strings to timbre apply types; three constants share the value VOICE, so decoding checks
 * names explicitly to tell them apart.
 */
package com.ralrotec.ivoice.common.enums

import java.io.Serializable

enum class TimbreApplyTypeEnum(val value: String) : Serializable {
    READ("READ"),
    /**
     * Because firstOrNull scans in declaration order, a bare VOICE value decodes to SING.
     */
    SING("VOICE"),
    DUBBING("VOICE"),
    SING_OR_DUBBING("VOICE");

    val isSingLike: Boolean
        get() = this == SING || this == DUBBING || this == SING_OR_DUBBING

    companion object {
        fun fromType(type: String?): TimbreApplyTypeEnum = fromValue(type)

        fun fromValue(value: String?): TimbreApplyTypeEnum {
            return when (value) {
                "DUBBING" -> DUBBING
                "SING_OR_DUBBING" -> SING_OR_DUBBING
                else -> entries.firstOrNull { it.value == value } ?: READ
            }
        }

        /**
         * This path also turns MUSIC or SING into SING; any other input, including VOICE, becomes
         * READ.
         */
        fun fromLegacyValue(value: String?): TimbreApplyTypeEnum {
            return when (value) {
                "DUBBING" -> DUBBING
                "SING_OR_DUBBING" -> SING_OR_DUBBING
                "MUSIC", "SING" -> SING
                else -> READ
            }
        }
    }
}
