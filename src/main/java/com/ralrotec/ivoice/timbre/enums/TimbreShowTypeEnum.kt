/*
 * Maps integer codes to show modes: ACTIVITY(1) and DIALOG(2); fromValue(3) returns null.
 */
package com.ralrotec.ivoice.timbre.enums

import java.io.Serializable

enum class TimbreShowTypeEnum(val value: Int) : Serializable {
    ACTIVITY(1),
    DIALOG(2);

    companion object {

        fun fromValue(value: Int): TimbreShowTypeEnum? {
            return values().find { it.value == value }
        }
    }
}
