/*
 * Holds a serializable tag id and name, built by its companion factory from a nullable tag bean.
 */
package com.ralrotec.ivoice.common.models

import fm.lizhi.ralrotec.content.idl.character.bean.CharacterTagBean
import java.io.Serializable

data class CharacterTagModel(
    val id: Long = 0,
    val name: String = "",
) : Serializable {
    companion object {
        /**
         * Returns null only for a null bean; a missing tagId becomes 0 and a missing tagName
         * becomes an empty string.
         */
        fun fromBean(bean: CharacterTagBean?): CharacterTagModel? {
            return if (bean == null) {
                null
            } else {
                CharacterTagModel(
                    id = bean.tagId ?: 0,
                    name = bean.tagName ?: ""
                )
            }
        }
    }
}
