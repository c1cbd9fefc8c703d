package com.ralrotec.ivoice.works.views.view

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.getEffectiveTimbreId
import java.io.Serializable

/**
 * 模板视频底栏显示的音色：名称、封面、音色 id（无选择时为 null）。
 */
data class SimpleTimbreData(
    val name: String?,
    val cover: String?,
    val id: Long?,
) : Serializable {
    companion object {
        /** The character's name and avatar, with the timbre it uses for the apply type. */
        fun fromCharacterDetail(detail: CharacterDetailModel, applyType: TimbreApplyTypeEnum?) = SimpleTimbreData(
            name = detail.name,
            cover = detail.avatarUrl,
            id = detail.getEffectiveTimbreId(applyType),
        )
    }
}
