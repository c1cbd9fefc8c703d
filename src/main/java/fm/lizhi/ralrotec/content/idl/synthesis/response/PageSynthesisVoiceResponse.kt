package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 合成语音分页回包
 */
data class PageSynthesisVoiceResponse(
    var synthesisVoices: List<SynthesisVoiceBean>,//合成语音列表
    var performanceId: String,//游标
    var isLastPage: Boolean,//是否最后一页
) : Struct
