/*
 * Decides whether the page shows the lyric view, the free-style image, or nothing, with recording
 * disabled.
 */
package com.ralrotec.ivoice.timbre.views.clonecover

/**
 * 录歌页下方面板：无选中、歌词、自由唱。
 */
enum class CloneCoverSongPanelMode {
    NONE,
    LYRIC,
    FREESTYLE
}
