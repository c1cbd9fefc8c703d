package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 获取用户音色列表请求
 */
data class GetUserTimbreCharactersRequest(
    var performanceId: String,
    var applyType: List<String>?
): Struct
