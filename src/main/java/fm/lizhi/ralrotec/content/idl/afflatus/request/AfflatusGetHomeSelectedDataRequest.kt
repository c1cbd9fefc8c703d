package fm.lizhi.ralrotec.content.idl.afflatus.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 获取首页精选数据请求
 */
data class AfflatusGetHomeSelectedDataRequest(
    @JvmField var performanceId: String
) : Struct
