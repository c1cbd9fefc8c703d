package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 音色合成任务状态回包，包含客户端任务ID
 */
data class SynthesisVoiceClientTaskStatusBean(
    var clientTaskId: String,
    var status: Int,
    var failReason: String?
) : Struct
