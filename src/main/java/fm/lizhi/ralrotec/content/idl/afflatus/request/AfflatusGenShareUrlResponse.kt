package fm.lizhi.ralrotec.content.idl.afflatus.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 生成 Afflatus 分享链接响应
 */
data class AfflatusGenShareUrlResponse(
    @JvmField var url: String  // 分享链接URL
) : Struct
