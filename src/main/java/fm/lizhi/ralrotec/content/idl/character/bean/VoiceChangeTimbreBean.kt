/*
 * Data record for a voice-change timbre with its video, cover, title, description and price level.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * Every field is nullable, so a partly filled record is allowed.
 */
data class VoiceChangeTimbreBean(
    @JvmField var status: Int?,
    @JvmField var videoUrl: String?,
    @JvmField var timbreId: Long?,
    @JvmField var description: String?,
    @JvmField var videoCoverUrl: String?,
    @JvmField var title: String?,
    @JvmField var priceLevel: Int?
    ) :
    Struct {
}
