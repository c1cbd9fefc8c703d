/*
 * Holds a character ID, content, aue and source as a mutable lthrift Struct request.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class CreateCharacterMusicCoverTimbreRequest(
    @JvmField var characterId: Long,
    @JvmField var content: String,
    @JvmField var aue: String,
    @JvmField var source: Int
) : Struct
