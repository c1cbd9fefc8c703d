/*
 * Converts song lists returned by the SDK into UI-layer song lists. Each SDK item becomes a
 * SongBean with a mm:ss duration string and a tag built from its category, id and song URL.
 * Local-import, local-audio and bitmap fields keep their defaults.
 */
package copywriting

import android.graphics.Bitmap
import fm.lizhi.ralrotec.content.idl.music.bean.MusicSongBean
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import java.util.Locale

/**
 * 歌曲数据类
 * Data class representing a song item
 *
 * @property songName 歌曲名称
 * @property singerName 歌手名称
 */
data class SongBean(
    val id: Long,
    val songName: String?,
    val singerName: String?,
    val duration: Int?,
    val durationString: String?,
    val coverUrl: String? = null,
    val songUrl: String? = null,
    val songLyricUrl: String? = null,
    val applyType: SongApplyTypeEnum = SongApplyTypeEnum.MUSIC,
    val uniqueTag: String? = null,
    val isLocalImported: Boolean = false,
    val localPreviewPath: String? = null,
    val isLocalAudio: Boolean = false,
    val localCoverBitmap: Bitmap? = null,
) {
    companion object SongBeanFactory {
        /**
         * 将 SDK 返回的 MusicSongBean 列表转换为 UI 层的 SongListBean
         */
        fun toSongListBean(
            subCategoryId: Long,
            sdkList: List<MusicSongBean>?,
        ): SongListBean? {
            // A null or empty input yields null rather than an empty SongListBean, so callers must
            // handle null.
            if (sdkList == null || sdkList.isEmpty()) return null
            // Order is kept. The tag joins category, id and URL, so category 7, id 42 and a null
            // URL give "7-42-null".
            val uiList = sdkList.map { sdkItem ->
                SongBean(
                    sdkItem.id,
                    sdkItem.songName,
                    sdkItem.singerName,
                    sdkItem.duration,
                    formatDuration(sdkItem.duration),
                    sdkItem.songCoverUrl,
                    sdkItem.songUrl,
                    sdkItem.songLyricUrl,
                    applyType = SongApplyTypeEnum.fromValue(sdkItem.applyType),
                    uniqueTag = "$subCategoryId-${sdkItem.id}-${sdkItem.songUrl}",
                )
            }
            return SongListBean(
                subCategoryId,
                uiList,
            )
        }

        /**
         * Whole minutes and leftover seconds, zero-padded. 125 gives "02:05". Minutes are not
         * capped, so 3725 gives "62:05". Null or negative input gives "00:00".
         */
        fun formatDuration(seconds: Int?): String {
            if (seconds == null || seconds < 0) return "00:00"
            val minutes = seconds / 60
            val secs = seconds % 60
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
        }
    }
}
