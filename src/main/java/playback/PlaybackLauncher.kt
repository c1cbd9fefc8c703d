package playback

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ralrotec.ivoice.media.MediaPlaybackManager
import com.ralrotec.ivoice.player.video.FullScreenVideoActivity

/**
 * Starts a work's playback: audio on the shared audio player, video in a page's player view, or
 * the full-screen video page. A "file://" url is the downloaded file and plays without the network
 * check that MediaPlaybackManager makes for remote urls.
 */
object PlaybackLauncher {

    fun playAudio(context: Context, url: String) {
        if (isLocal(url)) MediaPlaybackManager.playLocalAudio(context, url) else MediaPlaybackManager.playAudio(context, url)
    }

    fun playVideo(context: Context, url: String, playerView: StyledPlayerView) {
        if (isLocal(url)) {
            MediaPlaybackManager.playLocalVideoInView(context, url, playerView)
        } else {
            MediaPlaybackManager.playVideoInView(context, url, playerView)
        }
    }

    /**
     * Opens the full-screen page for url through launcher, which gets back the url, position and
     * playing state (returnResult). shouldRestore takes over the player already holding url, and
     * pauseOnFinish stops at the end instead of looping. The full-screen page has no setting for
     * the last flag of the call form, so it is not passed on.
     */
    fun openVideoPlayer(
        context: Context,
        url: String,
        shouldRestore: Boolean,
        startPosition: Long,
        playWhenReady: Boolean,
        returnResult: Boolean,
        pauseOnFinish: Boolean,
        reserved: Boolean,
        workId: Long,
        launcher: ActivityResultLauncher<Intent>
    ) {
        launcher.launch(
            FullScreenVideoActivity.createIntent(
                context, url, startPosition, playWhenReady, shouldRestore, returnResult, pauseOnFinish, workId
            )
        )
    }

    private fun isLocal(url: String): Boolean = url.startsWith("file://", ignoreCase = true)
}
