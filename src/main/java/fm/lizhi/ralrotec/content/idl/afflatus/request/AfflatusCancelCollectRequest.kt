package fm.lizhi.ralrotec.content.idl.afflatus.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 取消收藏 Afflatus 请求
 */
data class AfflatusCancelCollectRequest(
    @JvmField var templateId: Long  // 模板ID
) : Struct
