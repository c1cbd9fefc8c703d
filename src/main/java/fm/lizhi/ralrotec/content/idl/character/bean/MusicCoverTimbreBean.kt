/*
 * Carries one music-cover timbre record: status, id, audio and cover URLs, title, description and
 * price level.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * All seven properties are nullable, so any of them may be absent.
 */
data class MusicCoverTimbreBean(
    @JvmField var status: Int?,
    @JvmField var timbreId: Long?,
    @JvmField var audioUrl: String?,
    @JvmField var title: String?,
    @JvmField var description: String?,
    @JvmField var audioCoverUrl: String?,
    @JvmField var priceLevel: Int?,

     ) : Struct
