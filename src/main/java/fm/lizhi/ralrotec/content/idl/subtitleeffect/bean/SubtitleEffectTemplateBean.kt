package fm.lizhi.ralrotec.content.idl.subtitleeffect.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 字幕特效模板 Bean
 */
data class SubtitleEffectTemplateBean(
    @JvmField var id: Long,
    @JvmField var templateName: String,
    @JvmField var effectType: String,
    @JvmField var applyType: String,
    @JvmField var coverUrl: String,
    @JvmField var previewVideoUrl: String,
    @JvmField var effectParams: String
) : Struct
