package com.ralrotec.ivoice.works.model

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.works.R

/**
 * 字幕特效视频的场景：翻唱或朗读；applyType 是模板接口和跳转参数里的取值。
 */
enum class SubtitleEffectScene(val applyType: String) {
    MUSIC_COVER("MUSIC_COVER"),
    READING("READING");

    /** The page title: the effect's name for the scene. */
    val titleRes: Int
        get() = if (this == READING) {
            R.string.text_works_activity_generate_template_name_reading
        } else {
            R.string.text_works_activity_generate_template_name_cover
        }

    /** The timbres the scene's character picker lists: reading voices or singing ones. */
    fun timbreApplyType(): TimbreApplyTypeEnum =
        if (this == READING) TimbreApplyTypeEnum.READ else TimbreApplyTypeEnum.SING

    companion object {
        fun fromApplyType(applyType: String?): SubtitleEffectScene =
            entries.firstOrNull { it.applyType == applyType } ?: MUSIC_COVER

        fun fromValue(value: String?): SubtitleEffectScene = fromApplyType(value)
    }
}
