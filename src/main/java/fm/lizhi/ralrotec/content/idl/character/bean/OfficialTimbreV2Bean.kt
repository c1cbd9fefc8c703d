/*
 * Describes one official timbre with its preview audio, preview texts, avatar, status and price
 * level as a Struct.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * timbreId, timbreName, status and both show flags are non-null, so callers must supply them.
 * priceLevel is a TimbrePriceLevel here rather than an Int.
 */
data class OfficialTimbreV2Bean(
    @JvmField var timbreId: Long,
    @JvmField var timbreName: String,
    @JvmField var previewAudioUrl: String?,
    @JvmField var previewOriginalText: String?,
    @JvmField var showMusicCoverTag: Boolean,
    @JvmField var timbreAvatarUrl: String?,
    @JvmField var status: Int,
    @JvmField var priceLevel: TimbrePriceLevel?,
    @JvmField var previewChineseText: String?,
    @JvmField var previewAudioDuration: Int?,
    @JvmField var showRandomPreviewButton: Boolean,

     ) : Struct
