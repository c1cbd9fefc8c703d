package fm.lizhi.ralrotec.content.idl.music.request

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.music.bean.MusicSongBean

/**
 * 随机短歌响应。
 */
data class RandomShortSongResponse(
    @JvmField
    var song: MusicSongBean,
) : Struct
