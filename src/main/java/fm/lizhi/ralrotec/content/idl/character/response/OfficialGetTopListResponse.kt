/*
 * Wraps a nullable list of the same CharacterListItemBean type used by
 * GetUserTimbreCharactersResponse.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean

data class OfficialGetTopListResponse(
    @JvmField
    var characters: List<CharacterListItemBean>?,
) : Struct
