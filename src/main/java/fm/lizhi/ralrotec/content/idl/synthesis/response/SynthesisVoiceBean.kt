/*
 * A mutable Struct data class carrying one synthesized voice task's status, name, audio, timing
 * and client task ID; most fields are nullable and only four are required.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

data class SynthesisVoiceBean(
    var id: Long,
    var status: Int,
    var failReason: String?,
    var synthesisAudioUrl: String?,
    var name: String,
    var previewText: String?,
    var estimatedRemainingTime: Int?,
    var estimatedQueueTime: Int?,
    var succeedTime: Long?,
    var synthesisAudioDuration: Int?,
    var synthesisTextWordCount: Int?,
    var fileDeleted: Int?,
    var createTime: Long,
    var format: Int?,
    var source: Int?,
    var clientTaskId: String?,
) : Struct
