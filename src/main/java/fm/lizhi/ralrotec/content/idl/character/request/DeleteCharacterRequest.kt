package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 删除角色
 */
data class DeleteCharacterRequest(
    var characterId: Long
): Struct
