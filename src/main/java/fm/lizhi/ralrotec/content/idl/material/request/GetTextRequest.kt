package fm.lizhi.ralrotec.content.idl.material.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 获取模板文字信息请求Bean
 */
data class GetTextRequest(
    var performanceId: Long,
    /**
     * 分类id
     */
    var categoryId: Long
) : Struct
