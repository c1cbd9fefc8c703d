package playback

import android.content.Context
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ralrotec.ivoice.media.MediaPlaybackManager
import com.ralrotec.ivoice.player.video.FullScreenVideoActivity
import com.ralrotec.ivoice.viewmodel.WorkFormat

/**
 * Plays a work from the works list: audio on the shared audio player, video in the item's player
 * view or on the full-screen page. A "file://" url is the downloaded file and plays without the
 * network check that MediaPlaybackManager makes for remote urls.
 */
object WorkPlayer {

    fun playAudioUrl(context: Context, url: String) {
        if (isLocal(url)) MediaPlaybackManager.playLocalAudio(context, url) else MediaPlaybackManager.playAudio(context, url)
    }

    fun playVideoUrl(context: Context, url: String) {
        if (isLocal(url)) MediaPlaybackManager.playLocalVideo(context, url) else MediaPlaybackManager.playVideo(context, url)
    }

    fun playInView(context: Context, url: String, playerView: StyledPlayerView) {
        if (isLocal(url)) {
            MediaPlaybackManager.playLocalVideoInView(context, url, playerView)
        } else {
            MediaPlaybackManager.playVideoInView(context, url, playerView)
        }
    }

    /**
     * Opens the full-screen page at startPosition; it plays at once only when both autoplay and
     * playWhenReady hold. shouldRestore takes over the player already holding url.
     */
    fun playVideoWithOptions(
        context: Context,
        url: String,
        autoplay: Boolean,
        startPosition: Long,
        playWhenReady: Boolean,
        shouldRestore: Boolean,
        workId: Long = -1L,
    ) {
        FullScreenVideoActivity.start(context, url, startPosition, autoplay && playWhenReady, shouldRestore, workId)
    }

    /** Stops the player of a work's format: the video player for video, the audio player else. */
    fun stopPlayback(format: WorkFormat?) {
        MediaPlaybackManager.handleFormatSwitch(format ?: WorkFormat.AUDIO)
    }

    private fun isLocal(url: String): Boolean = url.startsWith("file://", ignoreCase = true)
}
