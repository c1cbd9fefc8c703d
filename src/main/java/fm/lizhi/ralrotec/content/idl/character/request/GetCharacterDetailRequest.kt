/*
 * Request struct holding one mutable character id as its only field.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class GetCharacterDetailRequest(var characterId: Long): Struct
