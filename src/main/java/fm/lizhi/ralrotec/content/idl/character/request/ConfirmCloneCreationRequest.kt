package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 确认生成克隆
 */
data class ConfirmCloneCreationRequest(
    @JvmField var characterId: Long,
    @JvmField var materialId: Long,
    @JvmField var cloneScene: String
) : Struct
