/*
 * Routes audio and video playback requests either to the shared audio player or to
 * VideoPlaybackController, so that only one medium plays at a time: starting audio stops video,
 * and starting video pauses audio. The network variants go through playWithNetworkCheck. On Wi-Fi
 * it plays at once; otherwise it shows a confirm dialog and plays only from the confirm button.
 * The local variants skip that check and log whether the URI's path exists as a file, but they
 * play either way. Full-screen opening follows the same Wi-Fi rule unless the source is local.
 */
package com.ralrotec.ivoice.media

import android.content.Context
import android.net.Uri
import app.audio.AudioPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.zentezo.component.basetool.network.NetworkUtils
import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.player.video.FullScreenVideoActivity
import com.ralrotec.ivoice.player.video.VideoPlaybackController
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.dorvinia.cylavik.lzlogan.Logz
import dialog.ConfirmDialog
import java.io.File

object MediaPlaybackManager {

    /**
     * Resolves through the private extension below, so each call reads playbackState from the
     * singleton instance at call time rather than holding a reference.
     */
    fun getPlayer() = CommonTimbresModelAppLike.instance.getPlaybackState()

    /** The shared audio player, under the getter name used above. */
    private fun CommonTimbresModelAppLike.getPlaybackState(): AudioPlayer = playbackState

    /** Plays url on the shared audio player, with no source tag. */
    private fun AudioPlayer.play(context: Context, url: String) = playAudio(context, url, null)

    /**
     * 音频播放（带网络检测）
     */
    fun playAudio(context: Context, audioUrl: String) {
        playWithNetworkCheck(context, audioUrl, isVideo = false)
    }

    /**
     * 播放本地音频文件（不检查网络）
     */
    fun playLocalAudio(context: Context, audioUrl: String) {
        // Video is stopped before the blank-URL check, so even a rejected call leaves video
        // stopped.
        VideoPlaybackController.stop()

        if (audioUrl.isBlank()) {
            Logz.tag("MediaPlaybackManager").w("playLocalAudio: empty url")
            return
        }

        val filePath = Uri.parse(audioUrl).path
        val fileExists = filePath != null && File(filePath).exists()
        Logz.tag("MediaPlaybackManager").i("playLocalAudio: url=$audioUrl, path=$filePath, exists=$fileExists")

        getPlayer().play(context, audioUrl)
    }

    /**
     * 视频弹窗播放（带网络检测）
     */
    fun playVideo(context: Context, videoUrl: String) {
        playWithNetworkCheck(context, videoUrl, isVideo = true)
    }

    /**
     * 本地视频弹窗播放
     */
    fun playLocalVideo(context: Context, videoUrl: String) {
        // Audio is paused before the blank-URL check, mirroring playLocalAudio stopping video.
        getPlayer().pause()

        if (videoUrl.isBlank()) {
            Logz.tag("MediaPlaybackManager").w("playLocalVideo: empty url")
            return
        }

        val filePath = Uri.parse(videoUrl).path
        val fileExists = filePath != null && File(filePath).exists()
        Logz.tag("MediaPlaybackManager").i("playLocalVideo: url=$videoUrl, path=$filePath, exists=$fileExists")

        VideoPlaybackController.playPopup(context, videoUrl)
    }

    /**
     * 视频 View 嵌入播放
     */
    fun playVideoInView(context: Context, videoUrl: String, playerView: StyledPlayerView) {
        playWithNetworkCheck(context, videoUrl, isVideo = true, playerView = playerView)
    }

    /**
     * 本地视频 View 嵌入播放
     */
    fun playLocalVideoInView(context: Context, videoUrl: String, playerView: StyledPlayerView) {
        getPlayer().pause()

        if (videoUrl.isBlank()) {
            Logz.tag("MediaPlaybackManager").w("playLocalVideo(view): empty url")
            return
        }

        val filePath = Uri.parse(videoUrl).path
        val fileExists = filePath != null && File(filePath).exists()
        Logz.tag("MediaPlaybackManager").i("playLocalVideo(view): url=$videoUrl, path=$filePath, exists=$fileExists")

        VideoPlaybackController.playInView(context, videoUrl, playerView)
    }

    /**
     * 打开视频全屏页（带网络检测）
     */
    fun openVideoFullScreenWithNetworkCheck(
        context: Context,
        videoUrl: String,
        isLocal: Boolean,
        startPositionMs: Long,
        playWhenReady: Boolean,
        shouldRestore: Boolean
    ) {
        if (videoUrl.isBlank()) {
            Logz.tag("MediaPlaybackManager").w("openVideoFullScreenWithNetworkCheck: empty url")
            return
        }

        val isLocalFile = isLocal || Uri.parse(videoUrl).scheme.equals("file", ignoreCase = true)
        // Audio is paused before the dialog, so it stays paused even if the user cancels.
        getPlayer().pause()

        if (isLocalFile || NetworkUtils.isWifiConnected(context)) {
            FullScreenVideoActivity.start(context, videoUrl, startPositionMs, playWhenReady, shouldRestore)
        } else {
            ConfirmDialog.builder(context)
                .setTitle("网络提醒")
                .setMessage("当前使用移动网络，播放会消耗流量，是否继续？")
                .setCancelText("取消")
                .setConfirmText("继续")
                .setOnConfirmListener { FullScreenVideoActivity.start(context, videoUrl, startPositionMs, playWhenReady, shouldRestore) }
                .show()
        }
    }

    /**
     * Does not reject blank URLs and pauses nothing before the dialog. Cancelling leaves current
     * playback untouched, because only the confirm listener calls play.
     */
    private fun playWithNetworkCheck(
        context: Context,
        url: String,
        isVideo: Boolean,
        playerView: StyledPlayerView? = null
    ) {
        if (NetworkUtils.isWifiConnected(context)) {
            play(context, url, isVideo, playerView)
        } else {
            ConfirmDialog.builder(context)
                .setTitle("网络提醒")
                .setMessage("当前使用移动网络，播放会消耗流量，是否继续？")
                .setCancelText("取消")
                .setConfirmText("继续")
                .setOnConfirmListener {
                    play(context, url, isVideo, playerView)
                }
                .show()
        }
    }

    /**
     * The isVideo flag picks the player. Video pauses audio first, then plays embedded when a view
     * is given or as a popup otherwise.
     */
    private fun play(
        context: Context,
        url: String,
        isVideo: Boolean,
        playerView: StyledPlayerView?
    ) {
        if (isVideo) {
            getPlayer().pause()
            if (playerView != null) {
                VideoPlaybackController.playInView(context, url, playerView)
            } else {
                VideoPlaybackController.playPopup(context, url)
            }
        } else {
            // Video is stopped before audio starts so the two never overlap.
            VideoPlaybackController.stop()
            getPlayer().play(context, url)
        }
    }

    /**
     * 处理封面/视频格式切换时的播放清理
     * 切换到视频时：停止视频播放控制器
     * 切换到封面时：暂停音频播放
     */
    fun handleFormatSwitch(format: WorkFormat) {
        // Any format other than VIDEO takes the else branch and pauses audio.
        if (format == WorkFormat.VIDEO) {
            VideoPlaybackController.stop()
        } else {
            getPlayer().pause()
        }
    }
}
