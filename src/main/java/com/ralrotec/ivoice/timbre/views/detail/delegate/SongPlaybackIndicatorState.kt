/*
 * The playing indicator's state; NONE means no indicator.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

/**
 * 顶部"正在播放"指示：不显示、播放中、已暂停。
 */
enum class SongPlaybackIndicatorState {
    NONE,
    PLAYING,
    PAUSED
}
