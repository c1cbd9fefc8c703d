package fm.lizhi.ralrotec.content.idl.music.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * 歌曲工厂提交任务返回。
 */
data class SongFactorySubmitTaskResponse(
    @JvmField
    var processingWorkCount: Int?,
) : Struct
