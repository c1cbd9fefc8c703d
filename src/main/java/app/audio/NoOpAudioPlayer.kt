/*
 * Implements AudioPlayer with methods that do nothing and queries that return fixed empty, false
 * or zero values, so callers can hold a player that never plays. loadAudio forwards to playAudio,
 * which parses the URL and hands it to playAudioUri, where the chain ends without effect.
 */
package app.audio

import android.app.Activity
import android.content.Context
import android.net.Uri
import playback.PlaybackListener

/**
 * A no-op implementation of [AudioPlayer].
 */
class NoOpAudioPlayer : AudioPlayer {

    override fun isBuffering(): Boolean = false

    override fun getSource(): String = ""

    override fun addListener(listener: PlaybackListener) {
        // no-op
    }

    override fun removeListener(listener: PlaybackListener) {
        // no-op
    }

    override fun resume() {
        // no-op
    }

    override fun isPrepared(): Boolean = false

    override fun loadAudio(context: Context, audioUrl: String, uniqueTag: String?) {
        playAudio(context, audioUrl, uniqueTag)
    }

    override fun getCurrentPosition(): Long = 0L

    override fun getDuration(): Long = 0L

    override fun getPlayerId(): String = ""

    override fun playAudio(context: Context, audioUrl: String, uniqueTag: String?) {
        // Uri.parse still runs on each call, so the URL string is parsed even though nothing is
        // ever played.
        playAudioUri(context, Uri.parse(audioUrl), uniqueTag)
    }

    override fun isPlaying(): Boolean = false

    fun playAudioUri(context: Context, audioUri: Uri, uniqueTag: String?) {
        // no-op
    }

    override fun pause() {}

    override fun stop() {}

    /**
     * Always false, so no activity is treated as the owner of playback.
     */
    override fun isActivityAllowed(activity: Activity): Boolean = false

    override fun seekTo(position: Long) {
        // no-op
    }
}
