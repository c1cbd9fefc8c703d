package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 获取用户合成语音总时长回包
 */
data class QueryUserTotalSynthesisVoiceDurationResponse(
    var totalDuration: Int,//总时长
) : Struct
