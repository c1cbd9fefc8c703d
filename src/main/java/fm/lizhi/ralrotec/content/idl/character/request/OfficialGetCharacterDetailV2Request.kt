/*
 * Wraps a single characterId in a Struct, so data class equality compares only that id.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class OfficialGetCharacterDetailV2Request(
    /**
     * 角色id
     */
    @JvmField var characterId: Long,
) : Struct {
}
