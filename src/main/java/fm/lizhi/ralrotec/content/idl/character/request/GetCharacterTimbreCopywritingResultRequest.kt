package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 获取生产文案数据请求
 */
data class GetCharacterTimbreCopywritingResultRequest(
    var taskId: String
) : Struct
