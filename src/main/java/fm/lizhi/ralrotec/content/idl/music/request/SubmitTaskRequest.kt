package fm.lizhi.ralrotec.content.idl.music.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 提交任务请求参数。
 */
data class SubmitTaskRequest(
    @JvmField
    var songId: Long?,
    @JvmField
    var timbreId: Long,
    @JvmField
    var format: Int,
    @JvmField
    var aiTag: Boolean?,
    @JvmField
    var videoAspectRation: String?,
    @JvmField
    var subtitleStyle: String?,
    @JvmField
    var name: String,
    @JvmField
    var taskType: Int?,
    @JvmField
    var sourceType: Int?,
    @JvmField
    var audioUrl: String?,
    @JvmField
    var audioDuration: Int?,
    @JvmField
    var materialCheckId: Long?,
    @JvmField
    var clientTaskId: String?,
    @JvmField
    var characterId: Long?,
    @JvmField
    var characterType: String?,
    @JvmField
    var materialEntryType: Int?,
    @JvmField
    var confirmedDuplicate: Boolean?,
    @JvmField
    var effectTemplateId: Long?,
    @JvmField
    var sourceSynthesisVoiceId: Long?,
) : Struct
