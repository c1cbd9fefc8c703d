package fm.lizhi.ralrotec.content.idl.afflatus.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 收藏 Afflatus 请求
 */
data class AfflatusDoCollectRequest(
    @JvmField var templateId: Long  // 模板ID
) : Struct
