package copywriting

/**
 * 歌曲分类列表
 * Data class representing the list of song categories
 */
data class SongTypeListBean(
    val list: List<SongTypeBean>,
)
