package copywriting

/**
 * 同一分类的歌曲列表
 * Data class representing a list of songs for a category
 */
data class SongListBean(
    val categoryId: Long,
    val list: List<SongBean>,
)
