package fm.lizhi.ralrotec.content.idl.material.request

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.material.bean.TextBean

/**
 * 获取模板文字信息响应Bean
 */
data class GetTextResponse(
    var textBean: TextBean
) : Struct
