/*
 * Same single character-id shape as GetCharacterDetailRequest, but a separate Struct type.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class GetCharacterDetailV2Request(var characterId: Long): Struct
