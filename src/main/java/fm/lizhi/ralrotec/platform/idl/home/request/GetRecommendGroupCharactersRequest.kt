package fm.lizhi.ralrotec.platform.idl.home.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 獲取推薦分組的角色列表請求
 */
data class GetRecommendGroupCharactersRequest(
    /** 分組 ID */
    @JvmField
    var groupId: Long,
    /** 演出 ID */
    @JvmField
    var performanceId: String
) : Struct
