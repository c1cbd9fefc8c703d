/*
 * Turns a character detail into the list of edit items that the timbre edit state shows.
 */
package com.ralrotec.ivoice.timbre.views.clone

import app.common.ResourceUtils
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.timbre.R
import lanrarex.TimbreEditState

/**
 * description：声音克隆编辑页model到状态的映射
 */
object VoiceCloneMapper {

    fun buildItems(
        detail: CharacterDetailModel,
    ): List<TimbreEditState.TimbreEditItem> {
        // 名称为空且 id 有效时取默认名称文案，结果未被使用
        if (detail.name.trim().isEmpty() && detail.id.takeIf { it > 0 } != null) {
            ResourceUtils.getString4(R.string.text_timbre_voicecloneeditmapping_text_001, detail.id)
        }
        // A null timbre list gives an empty result; otherwise each timbre becomes one item, in the
        // same order.
        return detail.timbres.orEmpty().map { TimbreEditState.TimbreEditItem(it) }
    }
}
