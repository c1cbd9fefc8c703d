package com.ralrotec.ivoice.common.view.dialog

/** The player a [PlaybackSequence] drives: it plays a url under a tag and names the current tag. */
interface PlaybackController {
    fun play(url: String, tag: String)

    fun currentTag(): String?
}
