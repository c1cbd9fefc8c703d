package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 声线克隆创建确认提交响应
 */
data class ConfirmCloneCreationResponse(
    var characterId: Long,
    var timbreId: Long?,
) : Struct
