package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 查询所有合成语音的总时长回包
 */
data class QueryTotalSynthesisVoiceDurationResponse(
    var totalDuration: Long,//总时长
) : Struct
