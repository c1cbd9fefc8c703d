package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 获取用户音色列表请求
 */
data class GetUserTimbreCharactersV2Request(
    var performanceId: String?,
    var excludeRedeemedCharacters: Boolean? = false
): Struct
