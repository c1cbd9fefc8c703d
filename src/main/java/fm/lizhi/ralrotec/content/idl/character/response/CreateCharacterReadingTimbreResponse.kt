package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 角色阅读音色创建响应
 */
data class CreateCharacterReadingTimbreResponse(
    var characterId: Long,
    var materialId: Long,
    var timbreId: Long
) : Struct
