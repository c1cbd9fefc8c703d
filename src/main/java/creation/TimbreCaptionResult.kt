/*
 * Both flags default to false: an id alone means kept and not autoplayed.
 */
package creation

/**
 * 音色字幕的更新结果：角色 id，音色是否已被移除，是否应立即播放。
 */
data class TimbreCaptionResult(
    val characterId: Long,
    val removed: Boolean = false,
    val autoPlay: Boolean = false,
) {
    fun isRemoved(): Boolean = removed

    fun shouldAutoPlay(): Boolean = autoPlay
}
