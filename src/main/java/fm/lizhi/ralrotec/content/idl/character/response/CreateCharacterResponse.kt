package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 角色创建响应类
 */
data class CreateCharacterResponse(
    /** 创建成功的音频原材料id */
    var materialId: Long,
    /** 创建成功的角色id */
    var characterId: Long
) : Struct
