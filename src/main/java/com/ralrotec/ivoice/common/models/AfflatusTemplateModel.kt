/*
 * Holds a mutable, serializable form of an afflatus template, built from a template bean and kept
 * in step with newer copies of the same template. fromTemplateBean maps the bean field by field,
 * turning tag beans into tab beans and normalising missing values. updateFrom overwrites one model
 * with another of the same id and posts an AfflatusTemplateChangedEvent on the default EventBus
 * when the collect state or count changed. Because updateFrom is an extension declared inside the
 * companion, callers need the companion in scope to use it.
 */
package com.ralrotec.ivoice.common.models

import com.ralrotec.ivoice.common.business.event.AfflatusTemplateChangedEvent
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import org.greenrobot.eventbus.EventBus
import fm.lizhi.ralrotec.content.idl.afflatus.bean.AfflatusTemplateBean
import java.io.Serializable

/**
 * Only id is a val, and updateFrom matches on it; as a data class, hashCode covers every field, so
 * it changes when updateFrom copies in new values, which matters if a model is a hash key.
 */
data class AfflatusTemplateModel(
        val id: Long,
        var templateName: String,
        var videoUrl: String,
        var coverUrl: String?,
        var officialTimbreId: Long,
        var officialTimbreName: String?,
        var officialTimbreCoverUrl: String?,
        var officialTimbrePriceLevel: Int,
        var collectNum: Int,
        var collected: Boolean,
        var useNum: Int,
        var description: String?,
        var duration: Int,
        var applyType: SongApplyTypeEnum = SongApplyTypeEnum.MUSIC,
        var tags: List<AfflatusTabBean>,
        var characterId: Long? = null,
        var characterType: String? = null
) : Serializable {

    companion object {
        fun fromBean(bean: AfflatusTemplateBean) = fromTemplateBean(bean)

        /**
         * A null priceLevel becomes 0, a characterId of 0 or below becomes null, and a blank
         * characterType becomes null; for example, characterId 0 gives null while 7 is kept.
         */
        fun fromTemplateBean(bean: AfflatusTemplateBean) =
                AfflatusTemplateModel(
                        bean.id,
                        bean.templateName,
                        bean.videoUrl,
                        bean.coverUrl,
                        bean.officialTimbreId,
                        bean.officialTimbreName,
                        bean.officialTimbreCoverUrl,
                        bean.priceLevel ?: 0,
                        bean.collectNum,
                        bean.collected,
                        bean.useNum,
                        bean.description,
                        bean.duration,
                        SongApplyTypeEnum.fromValue(bean.applyType),
                        bean.tags.map {
                            AfflatusTabBean.fromTagBean(it)
                        },
                        characterId = bean.characterId?.takeIf { it > 0L },
                        characterType = bean.characterType?.takeIf { it.isNotBlank() })

        /**
         * Copies all fields from [bean] when the ids match and posts a change event
         * if the collected state or the collect count changed.
         */
        fun AfflatusTemplateModel.updateFrom(bean: AfflatusTemplateModel) {
            // A model with a different id is left untouched and no event is posted.
            if (this.id != bean.id) {
                return
            }

            // The old collect values are saved before the overwrite because the final comparison
            // needs them; for example, collectNum going from 3 to 4 posts an event even if
            // collected stays the same.
            val originCollected = this.collected
            val originCollectNum = this.collectNum

            this.templateName = bean.templateName
            this.videoUrl = bean.videoUrl
            this.coverUrl = bean.coverUrl
            this.officialTimbreId = bean.officialTimbreId
            this.officialTimbreName = bean.officialTimbreName
            this.officialTimbreCoverUrl = bean.officialTimbreCoverUrl
            this.officialTimbrePriceLevel = bean.officialTimbrePriceLevel
            this.collectNum = bean.collectNum
            this.collected = bean.collected
            this.useNum = bean.useNum
            this.description = bean.description
            this.duration = bean.duration
            this.applyType = bean.applyType
            // The list reference is assigned, so both models then share one list instance.
            this.tags = bean.tags
            this.characterId = bean.characterId
            this.characterType = bean.characterType

            // Changes to any other field, such as name, URLs or use count, are applied without
            // posting an event.
            if (originCollected != this.collected || originCollectNum != this.collectNum) {
                EventBus.getDefault().post(AfflatusTemplateChangedEvent(this))
            }
        }
    }
}
