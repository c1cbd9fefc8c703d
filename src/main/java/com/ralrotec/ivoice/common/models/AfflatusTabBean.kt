/*
 * Builds serializable tab entries, each a display name plus id, from a tag bean or as one of two
 * fixed tabs whose names come from string resources; from and defaultTab only forward to
 * fromTagBean and createDefault.
 */
package com.ralrotec.ivoice.common.models

import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.manager.ServiceConfig
import fm.lizhi.ralrotec.content.idl.afflatus.bean.AfflatusTagBean
import app.common.ResourceUtils
import java.io.Serializable

data class AfflatusTabBean(
        val typeName: String,
        val id: Long) : Serializable {

    companion object {
        fun from(bean: AfflatusTagBean) = fromTagBean(bean)

        fun fromTagBean(bean: AfflatusTagBean) = AfflatusTabBean(bean.tagName, bean.id)
        /**
         * The discover tab's id is read from ServiceConfig on every call rather than fixed here.
         */
        fun createDiscoverTab() = AfflatusTabBean(ResourceUtils.getString4(R.string.text_common_afflatustemplatemodel_text_001), ServiceConfig.afflatusDiscoverTabId)
        fun defaultTab() = createDefault()

        fun createDefault() = AfflatusTabBean(ResourceUtils.getString4(R.string.text_common_afflatustemplatemodel_text_002), -1001L)
    }
}
