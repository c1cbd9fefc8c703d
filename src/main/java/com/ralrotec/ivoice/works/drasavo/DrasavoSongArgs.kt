package com.ralrotec.ivoice.works.drasavo

import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import copywriting.SongBean
import java.io.Serializable

data class DrasavoSongArgs(
    val id: Long,
    val songName: String?,
    val singerName: String?,
    val duration: Int?,
    val coverUrl: String?,
    val songUrl: String?,
    val songLyricUrl: String?,
) : Serializable {
    /**
     * The unique flag joins id and songUrl, so one id with different URLs yields different flags;
     * a null URL leaves a trailing dash, e.g. "drasavo-7-".
     */
    fun toSongBean(pageSceneMode: SongApplyTypeEnum): SongBean {
        return SongBean(
            songId = id,
            songName = songName,
            singerName = singerName,
            duration = duration,
            formatDuration = SongBean.factory.formatDuration(duration),
            coverUrl = coverUrl,
            songUrl = songUrl,
            songLyricUrl = songLyricUrl,
            pageSceneMode = pageSceneMode,
            songUniqueFlag = "drasavo-$id-${songUrl.orEmpty()}",
        )
    }
}
