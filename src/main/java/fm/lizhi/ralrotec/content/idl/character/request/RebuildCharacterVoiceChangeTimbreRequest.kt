/*
 * Holds one mutable characterId field inside a Struct, which Java code reads without a getter.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class RebuildCharacterVoiceChangeTimbreRequest(
    /**
     * 角色 id
     */
    @JvmField var characterId: Long,
) : Struct {
}
