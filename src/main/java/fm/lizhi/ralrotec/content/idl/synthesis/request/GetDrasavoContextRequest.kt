package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 获取再合成上下文请求
 */
data class GetDrasavoContextRequest(
    /** 作品ID */
    @JvmField var workId: Long,
    /** 操作类型 */
    @JvmField var actionType: String
) : Struct
