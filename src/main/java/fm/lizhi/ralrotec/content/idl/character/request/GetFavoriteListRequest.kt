package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

//获取收藏音色列表请求
data class GetFavoriteListRequest(
    var performanceId: String,
    var applyType: List<String>?
): Struct
