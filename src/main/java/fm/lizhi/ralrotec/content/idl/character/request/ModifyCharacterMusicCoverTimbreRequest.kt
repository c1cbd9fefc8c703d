/*
 * Bundles characterId, musicCoverTimbreId and a non-null name into one Struct, and every field
 * stays mutable after construction.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class ModifyCharacterMusicCoverTimbreRequest(
    /**
     * 角色id
     */
    @JvmField var characterId: Long,
    /**
     * 音色id
     */
    @JvmField var musicCoverTimbreId: Long,
    /**
     * 名字
     */
    @JvmField var name: String,
) : Struct {
}
