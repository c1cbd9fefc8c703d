/*
 * Wraps only a characterId in a Struct, and copy() can build the same request for another id.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class RebuildCharacterMusicCoverTimbreRequest(
    /**
     * 角色 id
     */
    @JvmField var characterId: Long,
) : Struct {
}
