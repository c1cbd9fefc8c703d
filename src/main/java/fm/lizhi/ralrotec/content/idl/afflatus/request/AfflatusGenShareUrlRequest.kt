package fm.lizhi.ralrotec.content.idl.afflatus.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 生成 Afflatus 分享链接请求
 */
data class AfflatusGenShareUrlRequest(
    @JvmField var templateId: Long  // 模板ID
) : Struct
