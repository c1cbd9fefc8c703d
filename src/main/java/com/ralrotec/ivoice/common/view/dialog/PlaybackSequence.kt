/*
 * Plays an optional countdown clip and, after delayMillis on the given handler, asks the
 * controller to play the target clip. A caller may also request the target early through
 * requestTarget. The requested flag lets the target be asked for at most once, whether by the
 * timer or the caller. After cancel, start and requestTarget do nothing.
 */
package com.ralrotec.ivoice.common.view.dialog

import android.os.Handler
import com.dorvinia.cylavik.lzlogan.Logz

/** 播放序列：支持倒计时 + 延迟播放 */
class PlaybackSequence(
    private val playback: PlaybackController,
    private val handler: Handler,
    private val countdownUrl: String,
    private val countdownTag: String,
    private val targetUrl: String,
    private val targetTag: String,
    private val delayMillis: Long
) {
    private var requested = false
    private var cancelled = false

    /**
     * One Runnable instance, so removeCallbacks in cancel matches the one start posted.
     */
    private val timeoutRunnable = Runnable { onCountdownFinished() }

    fun start() {
        if (cancelled) return
        Logz.tag("ShareVoicePlaybackSequence").i(
            "序列开始: countdown=${countdownUrl.isNotEmpty()}, delay=${delayMillis}ms, " +
                "countdownTag=$countdownTag, targetTag=$targetTag"
        )
        // With an empty countdownUrl nothing plays first, but the target still waits delayMillis.
        if (countdownUrl.isNotEmpty()) {
            playback.play(countdownUrl, countdownTag)
        }
        handler.postDelayed(timeoutRunnable, delayMillis)
    }

    private fun onCountdownFinished() {
        Logz.tag("ShareVoicePlaybackSequence").i("倒计时延迟结束，切换目标音频: targetTag=$targetTag")
        requestTarget()
    }

    fun cancel() {
        cancelled = true
        Logz.tag("ShareVoicePlaybackSequence").i(
            "序列取消: currentTag=${playback.currentTag()}, countdownTag=$countdownTag, targetTag=$targetTag"
        )
        // Only the pending timer is removed; no stop call is made to the controller.
        handler.removeCallbacks(timeoutRunnable)
    }

    fun requestTarget() {
        if (cancelled || requested) return
        requested = true
        Logz.tag("ShareVoicePlaybackSequence").i("请求目标音频: targetTag=$targetTag")
        playback.play(targetUrl, targetTag)
    }
}
