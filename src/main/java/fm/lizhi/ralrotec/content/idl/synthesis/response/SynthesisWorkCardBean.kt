package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 合成作品卡片数据
 */
data class SynthesisWorkCardBean(
    var id: Long,
    var status: Int,
    var failReason: String?,
    var mediaUrl: String?,
    var title: String,
    var subtitle: String?,
    var estimatedRemainingTime: Int?,
    var estimatedQueueTime: Int?,
    var succeedTime: Long?,
    var duration: Int?,
    var fileDeleted: Int?,
    var createTime: Long,
    var format: Int?,
    var source: Int?,
    var clientTaskId: String?,
    var taskType: Int?,
    var characterAvatar: String?,
    var evaluationType: Int?,
    var videoRatio: String?,
    var videoCoverUrl: String?,
    var displayStatus: Int?,
    var effectPreviewUrl: String?,
    var showSubtitleEffectButton: Boolean?,
    var subtitleEffectWork: Boolean?
) : Struct
