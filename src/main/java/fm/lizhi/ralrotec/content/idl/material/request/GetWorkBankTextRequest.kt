package fm.lizhi.ralrotec.content.idl.material.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 作品集文字列表请求
 */
data class GetWorkBankTextRequest(
    //模板分类id
    var categoryId: Long?,
    var performanceId: String?
) : Struct
