/*
 * Same shape as RebuildCharacterMusicCoverTimbreResponse: one mutable timbreId field.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

data class RebuildCharacterVoiceChangeTimbreResponse(
    @JvmField
    var timbreId: Long,
) : Struct
