package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 角色翻唱音色创建响应
 */
data class CreateCharacterMusicCoverTimbreResponse(
    var characterId: Long,
    var materialId: Long,
    var timbreId: Long
) : Struct
