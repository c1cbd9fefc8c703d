/*
 * Maps a countdown length in seconds and a with-voice flag to one of eight fixed audio assets and
 * a playback duration in milliseconds. getUrl and getDurationMillis both resolve through the
 * private getAudio lookup, so the same pair gives a matching url and duration. The object also
 * exposes option lists: every ShareVoicePlatform value in declaration order, and four delay
 * choices whose seconds are exactly the lengths getAudio recognises.
 */
package com.ralrotec.ivoice.common.view.dialog

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

object CountdownAudios {

    /**
     * Pairs an asset url with the duration in milliseconds that getDurationMillis returns for it.
     */
    data class CountdownAudio(val url: String, val durationMillis: Long)

    private val countdown1s = CountdownAudio("asset:///music_send_voice_msg_count_down_1s.mp3", 2100)
    private val countdown1sEmpty = CountdownAudio("asset:///music_send_voice_msg_count_down_1s_empty.mp3", 1100)
    private val countdown3s = CountdownAudio("asset:///music_send_voice_msg_count_down_3s.mp3", 4500)
    private val countdown3sEmpty = CountdownAudio("asset:///music_send_voice_msg_count_down_3s_empty.mp3", 3100)
    private val countdown5s = CountdownAudio("asset:///music_send_voice_msg_count_down_5s.mp3", 6000)
    private val countdown5sEmpty = CountdownAudio("asset:///music_send_voice_msg_count_down_5s_empty.mp3", 5100)
    private val countdown10s = CountdownAudio("asset:///music_send_voice_msg_count_down_10s.mp3", 9900)
    private val countdown10sEmpty = CountdownAudio("asset:///music_send_voice_msg_count_down_10s_empty.mp3", 10100)

    private fun getAudio(seconds: Int, withVoice: Boolean): CountdownAudio {
        BlockTracer2.enter(17146)
        val audio = when (seconds) {
            1 -> if (withVoice) countdown1s else countdown1sEmpty
            3 -> if (withVoice) countdown3s else countdown3sEmpty
            5 -> if (withVoice) countdown5s else countdown5sEmpty
            10 -> if (withVoice) countdown10s else countdown10sEmpty
            else -> CountdownAudio("", 0L)
        }
        BlockTracer2.exit(17146)
        return audio
    }

    fun getDurationMillis(seconds: Int, withVoice: Boolean): Long {
        BlockTracer2.enter(17145)
        val result = getAudio(seconds, withVoice).durationMillis
        BlockTracer2.exit(17145)
        return result
    }

    fun getUrl(seconds: Int, withVoice: Boolean): String {
        BlockTracer2.enter(17144)
        val result = getAudio(seconds, withVoice).url
        BlockTracer2.exit(17144)
        return result
    }

    val platforms: List<ShareVoicePlatform> = ShareVoicePlatform.values().toList()

    val delayOptions: List<ShareDelayOption> = listOf(
        ShareDelayOption("1", 1),
        ShareDelayOption("3", 3),
        ShareDelayOption("5", 5),
        ShareDelayOption("10", 10)
    )
}
