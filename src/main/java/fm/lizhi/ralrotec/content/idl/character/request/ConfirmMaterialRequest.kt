package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 确认使用素材请求
 */
data class ConfirmMaterialRequest(
    @JvmField var characterId: Long,
    @JvmField var materialId: Long
) : Struct
