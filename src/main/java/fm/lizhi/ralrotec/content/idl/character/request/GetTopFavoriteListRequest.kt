package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

//获取人气最高的音色列表
data class GetTopFavoriteListRequest(
    var performanceId: String
): Struct
