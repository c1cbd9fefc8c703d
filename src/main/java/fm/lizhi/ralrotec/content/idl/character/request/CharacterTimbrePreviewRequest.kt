package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 角色音色试听请求
 */
data class CharacterTimbrePreviewRequest(
    @JvmField var characterId: Long,    // 角色ID
    @JvmField var characterType: String,
    @JvmField var timbreId: Long,       // 音色ID
    @JvmField var previewType: String,  // 试听类型
) : Struct
