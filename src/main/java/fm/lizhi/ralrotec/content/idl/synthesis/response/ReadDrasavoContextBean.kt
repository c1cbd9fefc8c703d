package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * Context for redoing a reading. Every field, including detailText, is nullable, so readers must
 * handle null.
 */
data class ReadDrasavoContextBean(
    var characterId: Long?,//角色id
    var characterType: String?,//角色类型
    var timbreId: Long?,//音色id
    var timbreSource: Int?,//音色来源
    var format: Int?,//作品方向
    var videoAspectRation: String?,//视频比例，如16:9等
    var subtitleStyle: String?,//字幕样式
    var detailText: String?,//文本内容
) : Struct
