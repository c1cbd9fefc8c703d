package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 角色音色说请求
 */
data class CharacterTimbreSayRequest(
    @JvmField var characterId: Long,   // 角色ID
    @JvmField var characterType: String,  // 角色类型
    @JvmField var timbreId: Long,      // 音色ID
    @JvmField var text: String         // 说的内容
) : Struct
