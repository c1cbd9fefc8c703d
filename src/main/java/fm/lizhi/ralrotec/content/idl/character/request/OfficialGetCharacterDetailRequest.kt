/*
 * Wraps a single characterId in a Struct, and it stays mutable through its public field.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class OfficialGetCharacterDetailRequest(
    /**
     * 角色id
     */
    @JvmField var characterId: Long,
) : Struct {
}
