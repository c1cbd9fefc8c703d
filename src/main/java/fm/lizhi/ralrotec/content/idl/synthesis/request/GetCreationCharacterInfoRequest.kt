package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 创作中心角色信息请求
 */
data class GetCreationCharacterInfoRequest(
    /** 角色ID */
    @JvmField var characterId: Long,
    /** 角色类型 */
    @JvmField var characterType: String,
    @JvmField var applyType: String?
) : Struct
