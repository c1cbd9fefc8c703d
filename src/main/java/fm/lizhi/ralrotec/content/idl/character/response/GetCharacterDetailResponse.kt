/*
 * Carries one character's detail: the id, name, integer status and avatar URL are required, while
 * contents and tags may be null.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterContentsBean
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterTagBean

data class GetCharacterDetailResponse(
    @JvmField var characterId: Long,
    @JvmField var name: String,
    @JvmField var status: Int,
    @JvmField var contents: CharacterContentsBean?,
    @JvmField var tags: List<CharacterTagBean>?,
    @JvmField var avatarUrl: String
) : Struct
