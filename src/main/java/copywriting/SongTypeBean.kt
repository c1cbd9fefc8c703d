/*
 * Turns SDK music tags into UI category beans. Two flags can each narrow the list before the tags
 * are mapped to id and name pairs.
 */
package copywriting

import fm.lizhi.ralrotec.content.idl.music.bean.MusicTagBean

/**
 * 歌曲分类 UI 数据类
 * Data class representing a song category
 */
data class SongTypeBean(
    val id: Long,
    val name: String?,
) {
    companion object SongTypeBeanFactory {
        /**
         * 将 SDK 返回的 MusicTagBean 列表转换为 UI 层的 SongTypeListBean
         * 按需只保留短歌曲分类和支持字幕特效的分类
         */
        fun fromMusicTagList(
            tagList: List<MusicTagBean>?,
            filterInvalidVideoSongLib: Boolean,
            filterInvalidTransferStyle: Boolean,
        ): SongTypeListBean? {
            if (tagList == null) return null
                // With the flag set, only tags whose isShortSong is true survive. Otherwise all
                // tags pass.
                val afterSongLibFilter = tagList.filter {
                    if (filterInvalidVideoSongLib) it.isShortSong else true
                }
                val afterTransferStyleFilter = afterSongLibFilter.filter {
                    // The "== true" comparison drops tags whose subtitle-effect value is false or
                    // null.
                    if (filterInvalidTransferStyle) it.isSubtitleEffectSong == true else true
                }
            // Null is returned both for null input and when filtering removes every tag.
            if (afterTransferStyleFilter.isEmpty()) return null
            val uiList = afterTransferStyleFilter.map { sdkTag ->
                SongTypeBean(
                    id = sdkTag.id,
                    name = sdkTag.typeName,
                )
            }
            return SongTypeListBean(uiList)
        }
    }
}
