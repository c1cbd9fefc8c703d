/*
 * Runs a foreground media-playback service that plays a countdown clip and then a target clip on
 * the shared player from TimbreFeatureFacade. A start intent carries the target URL and countdown
 * settings. onStartCommand goes foreground, checks them and opens a session whose unique tags mark
 * the player's current item as this service's. A PlaybackSequence drives the clips, while a
 * per-session listener ends the session on error or when the target finishes.
 */
package com.ralrotec.ivoice.common.view.dialog

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import playback.PlaybackListener
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.player.PlaybackState
import com.dorvinia.cylavik.lzlogan.Logz
import app.audio.AudioPlayer
import app.TimbreFeatureFacade
import java.util.UUID

class ShareVoicePlaybackService : Service() {

    private val handler = Handler(Looper.getMainLooper())
    private var countdownRunnable: Runnable? = null
    private var countdown: PlaybackSequence? = null

    /**
     * The current session's tags; both are null between sessions, which makes ownsTag false for
     * every player id.
     */
    private var countdownTag: String? = null
    private var targetTag: String? = null
    private var playbackListener: PlaybackListener? = null

    private fun getPlaybackManager(): AudioPlayer = TimbreFeatureFacade.instance.getTimbrePlayer()

    /**
     * Adapts the shared AudioPlayer to PlaybackController: the player id serves as the current
     * tag, and play loads the URL under the given tag. It keeps the application context, so the
     * host does not hold on to the service.
     */
    class PlaybackHost(
        context: Context,
        private val manager: AudioPlayer
    ) : PlaybackController {
        private val context = context.applicationContext

        override fun currentTag(): String? = manager.getPlayerId()

        override fun play(url: String, tag: String) {
            Logz.Companion.tag(TAG).i("请求播放: tag=$tag, url=${UrlMasker.mask(url)}")
            manager.loadAudio(context, url, tag)
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logz.Companion.tag(TAG).i("服务创建: pid=${android.os.Process.myPid()}, process=${applicationInfo.processName}")
    }

    /**
     * Any action other than ACTION_START, including a null intent, ends the session and stops the
     * service. startForeground runs before the URL check, so a service launched through
     * startForegroundService still goes foreground on the failure path.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logz.Companion.tag(TAG)
            .i("服务启动命令: action=${intent?.action}, startId=$startId, flags=$flags")
        if (intent?.action != ACTION_START) {
            stopSession()
            return START_NOT_STICKY
        }
        startForegroundNotification()
        val targetUrl = intent.getStringExtra(EXTRA_TARGET_URL).orEmpty()
        if (targetUrl.isBlank()) {
            Logz.Companion.tag(TAG).e("分享播放服务启动失败: 音频地址为空")
            stopSession()
            return START_NOT_STICKY
        }
        // Missing extras default to no delay with countdown audio on; CountdownAudios turns both
        // into the countdown clip and its length.
        val countDownS = intent.getIntExtra(EXTRA_COUNT_DOWN_S, 0)
        val playCountdown = intent.getBooleanExtra(EXTRA_PLAY_COUNTDOWN, true)
        Logz.Companion.tag(TAG).i(
            "服务参数: delay=${countDownS}s, countdown=$playCountdown, target=${UrlMasker.mask(targetUrl)}"
        )
        startSession(targetUrl, countDownS, playCountdown)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Passing false skips stopSelf while the service is already being destroyed, but still stops
     * owned playback and detaches the listener.
     */
    override fun onDestroy() {
        Logz.Companion.tag(TAG)
            .i("服务销毁: currentTag=${getPlaybackManager().getPlayerId()}")
        stopSession(false)
        stopForegroundNotification()
        super.onDestroy()
    }

    /**
     * Ownership must be read before resetSession clears both tags, or ownsTag would be false and
     * the previous clip would keep playing. A new start therefore replaces a running session.
     */
    private fun startSession(targetUrl: String, countDownS: Int, playCountdown: Boolean) {
        val priorOwnsPlayback = ownsTag(getPlaybackManager().getPlayerId())
        resetSession()
        if (priorOwnsPlayback) {
            getPlaybackManager().stop()
        }

        // A fresh UUID makes the tags unique per session. For example, id abc gives
        // share-countdown-abc and share-target-abc, so states from an older session or another
        // user of the shared player don't match.
        val sessionId = UUID.randomUUID().toString()
        val countdownTag = "share-countdown-$sessionId"
        val targetTag = "share-target-$sessionId"
        this.countdownTag = countdownTag
        this.targetTag = targetTag
        Logz.Companion.tag(TAG).d(
            "创建分享播放会话: session=$sessionId, delay=${countDownS}s, countdown=$playCountdown"
        )

        countdownRunnable = null
        Logz.Companion.tag(TAG).d("开始分享播放: session=$sessionId")
        val listener = createListener(sessionId, countdownTag, targetTag)
        playbackListener = listener
        getPlaybackManager().addListener(listener)
        val countdownUrl = CountdownAudios.getUrl(countDownS, playCountdown)
        val countdownDuration = CountdownAudios.getDurationMillis(countDownS, playCountdown)
        Logz.Companion.tag(TAG).i(
            "准备倒计时播放: tag=$countdownTag, delay=${countdownDuration}ms, url=${UrlMasker.mask(countdownUrl)}"
        )
        // The sequence gets the countdown length as delayMillis and is kept so resetSession can
        // cancel it.
        countdown = PlaybackSequence(
            playback = PlaybackHost(applicationContext, getPlaybackManager()),
            handler = handler,
            countdownUrl = countdownUrl,
            countdownTag = countdownTag,
            targetUrl = targetUrl,
            targetTag = targetTag,
            delayMillis = countdownDuration
        ).also { it.start() }
    }

    /**
     * Called from onStartCommand, from the listener on error or when the target ends, and from
     * onDestroy with false.
     */
    private fun stopSession(stopService: Boolean = true) {
        val currentTag = getPlaybackManager().getPlayerId()
        val ownsPlayback = ownsTag(currentTag)
        Logz.Companion.tag(TAG).i(
            "停止分享会话: stopService=$stopService, currentTag=$currentTag, ownsPlayback=$ownsPlayback"
        )
        resetSession()
        if (ownsPlayback) {
            getPlaybackManager().stop()
        }
        if (stopService) {
            stopForegroundNotification()
            stopSelf()
        }
    }

    /**
     * Every step checks for null, so calling this with no session does nothing. The old sequence
     * and listener are detached, so they no longer react to later player states.
     */
    private fun resetSession() {
        countdownRunnable?.let { handler.removeCallbacks(it) }
        countdownRunnable = null
        countdown?.cancel()
        countdown = null
        playbackListener?.let { getPlaybackManager().removeListener(it) }
        playbackListener = null
        countdownTag = null
        targetTag = null
    }

    private fun ownsTag(tag: String?): Boolean = tag != null && (tag == countdownTag || tag == targetTag)

    /**
     * targetEntered lives in the closure, so it starts false for each session. The listener
     * compares against the tags it was created with, not the fields.
     */
    private fun createListener(sessionId: String, countdownTag: String, targetTag: String): PlaybackListener {
        var targetEntered = false
        return object : PlaybackListener {
            override fun onChangeState(state: PlaybackState) {
                val currentTag = getPlaybackManager().getPlayerId()
                val ownsSession = currentTag == countdownTag || currentTag == targetTag
                Logz.Companion.tag(TAG).i(
                    "播放状态: session=$sessionId, state=$state, currentTag=$currentTag, ownsSession=$ownsSession"
                )
                if (!ownsSession) return
                // The active-state branch is tested first, then ERROR from either clip, then the
                // target's ENDED once targetEntered is set. An ENDED on the countdown tag matches
                // no branch and does nothing here.
                when {
                    currentTag == targetTag && ACTIVE_STATES.contains(state) -> {
                        if (!targetEntered) {
                            targetEntered = true
                            Logz.Companion.tag(TAG).i(
                                "目标音频进入播放链路: session=$sessionId, state=$state, tag=$targetTag"
                            )
                        }
                    }

                    state == PlaybackState.ERROR -> {
                        Logz.Companion.tag(TAG).e(
                            "分享播放失败: session=$sessionId, tag=$currentTag, state=$state"
                        )
                        stopSession()
                    }

                    state == PlaybackState.ENDED && currentTag == targetTag && targetEntered -> {
                        Logz.Companion.tag(TAG).i(
                            "目标音频播放完成: session=$sessionId, tag=$currentTag"
                        )
                        stopSession()
                    }

                    state == PlaybackState.ENDED && currentTag == targetTag -> {
                        // An end state before the target audio has entered playback is a leftover
                        // from the switch to the target tag and is ignored.
                        Logz.Companion.tag(TAG).w(
                            "忽略目标音频切换时的遗留结束状态: session=$sessionId, tag=$currentTag"
                        )
                    }
                }
            }

            override fun onProgress(current: Long, duration: Long) = Unit
        }
    }

    /**
     * Channels exist only from Android O, and recreating an existing channel id makes no
     * duplicate, so this runs on every start.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                getString(R.string.text_share_voice_msg_notification_channel),
                NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    private fun startForegroundNotification() {
        createNotificationChannel()
        val notification = buildNotification()
        // From Android Q the media-playback foreground type is passed explicitly; older versions
        // use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        Logz.Companion.tag(TAG).i(
            "前台媒体服务已启动: sdk=${Build.VERSION.SDK_INT}, notificationId=$NOTIFICATION_ID"
        )
    }

    private fun stopForegroundNotification() {
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    private fun buildNotification(): Notification {
        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(getString(R.string.text_share_voice_msg_notification_title))
            .setContentText(getString(R.string.text_share_voice_msg_notification_text))
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    companion object {
        private const val TAG = "ShareVoicePlaybackService"
        private const val ACTION_START = "com.ralrotec.ivoice.common.action.START_SHARE_VOICE_PLAYBACK"
        private const val EXTRA_TARGET_URL = "target_url"
        private const val EXTRA_COUNT_DOWN_S = "extra_count_down_s"
        private const val EXTRA_PLAY_COUNTDOWN = "play_countdown"
        private const val NOTIFICATION_CHANNEL_ID = "share_voice_playback"
        private const val NOTIFICATION_ID = 2030101

        // States in which the target audio counts as having entered playback.
        private val ACTIVE_STATES = setOf(
            PlaybackState.LOADING,
            PlaybackState.READY,
            PlaybackState.PLAYING
        )

        /**
         * ContextCompat uses startForegroundService on Android O and later, which is why
         * onStartCommand calls startForeground before anything else.
         */
        fun start(context: Context, targetUrl: String, countDownS: Int, playCountdown: Boolean) {
            val intent = Intent(context, ShareVoicePlaybackService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_TARGET_URL, targetUrl)
                putExtra(EXTRA_COUNT_DOWN_S, countDownS)
                putExtra(EXTRA_PLAY_COUNTDOWN, playCountdown)
            }
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * stopService leads to onDestroy, which ends the session without calling stopSelf.
         */
        fun stop(context: Context) {
            context.stopService(Intent(context, ShareVoicePlaybackService::class.java))
        }
    }
}
