package com.ralrotec.ivoice.works.model

/**
 * 字幕特效视频的场景：翻唱或朗读；applyType 是模板接口和跳转参数里的取值。
 */
enum class SubtitleEffectScene(val applyType: String) {
    MUSIC_COVER("MUSIC_COVER"),
    READING("READING");

    companion object {
        fun fromApplyType(applyType: String?): SubtitleEffectScene =
            entries.firstOrNull { it.applyType == applyType } ?: MUSIC_COVER

        fun fromValue(value: String?): SubtitleEffectScene = fromApplyType(value)
    }
}
