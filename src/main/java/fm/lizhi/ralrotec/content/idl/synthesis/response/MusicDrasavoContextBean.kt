package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.music.bean.MusicSongBean

/**
 * Context for redoing a cover. Only taskType and sourceType are non-null, so every instance must
 * carry both; other fields may be null.
 */
data class MusicDrasavoContextBean(
    var characterId: Long?,//角色id
    var characterType: String?,//角色类型
    var timbreId: Long?,//音色id
    var timbreSource: Int?,//音色来源
    var format: Int?,//作品方向
    var videoAspectRation: String?,//视频比例，如16:9等
    var subtitleStyle: String?,//字幕样式
    var taskType: Int,//任务类型
    var sourceType: Int,//翻唱来源
    var musicSong: MusicSongBean?,//翻唱参数
    var materialCheckId: Long?,//素材配置id
) : Struct
