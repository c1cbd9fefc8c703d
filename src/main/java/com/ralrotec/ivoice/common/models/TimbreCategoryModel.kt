/*
 * Serializable timbre category, built either from a TimbreTagBean or as the own-tag entry with id
 * 0.
 */
package com.ralrotec.ivoice.common.models

import fm.lizhi.ralrotec.content.idl.timbre.bean.TimbreTagBean
import app.common.ResourceUtils
import com.ralrotec.ivoice.common.R
import java.io.Serializable

data class TimbreCategoryModel(
    val id: Long?,
    val tagName: String?,
    val isMySelfTag: Boolean = false
) : Serializable {

    companion object {
        /**
         * A null tag throws IllegalArgumentException through requireNotNull.
         */
        fun fromBean(tag: TimbreTagBean?): TimbreCategoryModel = fromTagBean(requireNotNull(tag))


        fun createMySelfTag(): TimbreCategoryModel {
            // Only factory that sets isMySelfTag to true; the name comes from a string resource.
            return TimbreCategoryModel(0, ResourceUtils.getString(R.string.text_common_timbrecategorymodel_text_001),true)
        }

        fun fromTagBean(tag: TimbreTagBean): TimbreCategoryModel {
            return TimbreCategoryModel(tag.id, tag.tagName,false)
        }
    }
}
