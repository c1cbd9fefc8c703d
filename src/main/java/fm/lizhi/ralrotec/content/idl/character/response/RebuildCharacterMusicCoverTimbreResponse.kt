/*
 * Holds a single timbreId as a mutable one-field Struct.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

data class RebuildCharacterMusicCoverTimbreResponse(
    @JvmField
    var timbreId: Long,
) : Struct
