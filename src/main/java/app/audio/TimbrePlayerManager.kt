/*
 * Plays one audio source at a time through a single lazily built ExoPlayer and mirrors its state
 * into StateFlows and registered PlaybackListener callbacks. Play requests go through
 * startPlayback, which builds the player if needed, skips or resumes when the same URL and tag are
 * already active, and otherwise sets a new progressive media source and starts it. ExoPlayer
 * events reach playerListener, which maps them to PlaybackState through setPlaybackState. While
 * playing, a main-thread ticker polls the position every 50 ms, publishes progress and enforces
 * the optional end of range set by playRange. stop resets the source fields, and release also
 * frees the player so the next play rebuilds it.
 */
package app.audio

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import playback.PlaybackListener
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.ralrotec.ivoice.player.PlaybackState
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Audio playback manager using ExoPlayer with PlaybackState and PlaybackListener support.
 * Publishes playback state via StateFlow.
 */
object TimbrePlayerManager : AudioPlayer {

    /**
     * Null until initExoPlayer builds it and again after release; the public methods treat null as
     * nothing loaded.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * URL string and tag of the last started source; startPlayback compares both to decide whether
     * a request repeats the active one, and stop clears them.
     */
    private var currentUrl: String? = null
    private var currentUniqueTag: String? = null
    /**
     * Held weakly so the player does not keep an Activity alive; isActivityAllowed compares
     * against it by equality.
     */
    private var currentActivity: WeakReference<Activity?> = WeakReference(null)
    /**
     * Set only by playRange. pollProgress checks rangeEndMs and clears both fields when the end is
     * reached; they are also cleared on stop and on any plain play or load.
     */
    private var rangeStartMs: Long? = null
    private var rangeEndMs: Long? = null
    /**
     * addListener rejects duplicates, and notifications iterate over a copy, so a listener can add
     * or remove listeners during a callback.
     */
    private val playbackListeners = mutableListOf<PlaybackListener>()

    // StateFlow for playback state
    private val _playbackStateFlow = MutableStateFlow(PlaybackState.IDLE)
    val playbackStateFlow: StateFlow<PlaybackState> = _playbackStateFlow.asStateFlow()
    /**
     * Returns the same read-only flow as playbackStateFlow.
     */
    val playbackStateFlowReadOnly: StateFlow<PlaybackState> get() = playbackStateFlow

    // StateFlow for current position (updated periodically during playback)
    private val _positionFlow = MutableStateFlow(0L)
    private val positionFlow: StateFlow<Long> = _positionFlow.asStateFlow()

    // StateFlow for duration (updated when media is ready and during playback)
    private val _durationFlow = MutableStateFlow(0L)
    private val durationFlow: StateFlow<Long> = _durationFlow.asStateFlow()

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The ticker period, so progress and the range end are checked about 20 times a second, and
     * playback can run past rangeEndMs by roughly one interval.
     */
    private val progressIntervalMs = 50L
    private var progressTicker: Runnable? = null

    // Player listener for state changes
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_IDLE -> {
                    setPlaybackState(PlaybackState.IDLE)
                    Log.d("TimbrePlayerManager", "Player state: IDLE")
                }
                Player.STATE_BUFFERING -> {
                    setPlaybackState(PlaybackState.LOADING)
                    Log.d("TimbrePlayerManager", "Player state: BUFFERING")
                }
                Player.STATE_READY -> {
                    // READY is split by the player's flags. Actively playing gives PLAYING,
                    // playWhenReady false gives PAUSED, and ready with playWhenReady true but not
                    // yet playing gives READY.
                    val finalState = if (exoPlayer?.isPlaying == true) {
                        PlaybackState.PLAYING
                    } else if (exoPlayer?.playWhenReady == false) {
                        PlaybackState.PAUSED
                    } else {
                        PlaybackState.READY
                    }
                    setPlaybackState(finalState)

                    // Update duration when ready
                    exoPlayer?.let { player ->
                        val duration = player.getDuration()
                        // ExoPlayer reports C.TIME_UNSET, a negative value, while the duration is
                        // unknown, so only positive durations are published.
                        if (duration > 0) {
                            _durationFlow.value = duration
                        }
                    }

                    Log.d("TimbrePlayerManager", "Player state: READY")
                }
                Player.STATE_ENDED -> {
                    setPlaybackState(PlaybackState.ENDED)
                    Log.d("TimbrePlayerManager", "Player state: ENDED")
                }
            }
        }

        // Called when the playing state changes
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // When playing stops, READY means paused and ENDED means the track finished. In other
            // player states, such as buffering or idle, the previously published state is kept but
            // still re-sent to listeners.
            val newState = if (isPlaying) PlaybackState.PLAYING else {
                val playbackState = exoPlayer?.playbackState
                when (playbackState) {
                    Player.STATE_READY -> PlaybackState.PAUSED
                    Player.STATE_ENDED -> PlaybackState.ENDED
                    else -> _playbackStateFlow.value
                }
            }
            setPlaybackState(newState)

            // Start or stop progress updates
            if (isPlaying) {
                startProgressTicker()
            } else {
                stopProgressTicker()
            }

            Log.d("TimbrePlayerManager", "Is playing changed: $isPlaying")
        }

        override fun onPlayerError(error: PlaybackException) {
            setPlaybackState(PlaybackState.ERROR)
            Log.e("TimbrePlayerManager", "Player error: ${error.message}", error)
        }
    }

    /**
     * Reschedules itself after every poll until stopProgressTicker removes it from mainHandler.
     */
    private class ProgressTicker : Runnable {
        override fun run() {
            pollProgress()
            mainHandler.postDelayed(this, progressIntervalMs)
        }
    }

    private fun startProgressTicker() {
        // Cancelling first keeps at most one ticker chain posted, even if onIsPlayingChanged(true)
        // fires twice.
        stopProgressTicker()
        progressTicker = ProgressTicker()
        mainHandler.post(progressTicker!!)
    }

    private fun stopProgressTicker() {
        progressTicker?.let {
            mainHandler.removeCallbacks(it)
            progressTicker = null
        }
    }

    /**
     * Does nothing unless the player exists and is actually playing.
     */
    fun pollProgress() {
        val player = exoPlayer ?: return
        // Only update when actually playing
        if (!player.isPlaying) return

        val currentPosition = player.getCurrentPosition()
        val duration = player.getDuration()

        // Update the position flow
        _positionFlow.value = currentPosition

        // While the duration is unknown, neither the range check nor listener progress runs; only
        // the position flow is updated.
        if (duration > 0) {
            _durationFlow.value = duration

            val endMs = rangeEndMs
            // Example: after playRange with 1000 and 3000, a tick at 3020 ms pauses, seeks back to
            // exactly 3000 ms and clears both range fields, so a later resume plays on past 3000
            // ms without a bound.
            if (endMs != null && currentPosition >= endMs) {
                // Pause and seek to the end position
                pause()
                player.seekTo(endMs)
                rangeStartMs = null
                rangeEndMs = null
                Log.d("TimbrePlayerManager", "Play range ended at: ${endMs}ms")
            }

            // Notify listeners of progress
            val listenersCopy = playbackListeners.toList()
            listenersCopy.forEach { listener ->
                listener.onProgress(currentPosition, duration)
            }
        }
    }

    private fun setPlaybackState(state: PlaybackState) {
        // Listeners are notified on every call, even when the state is unchanged, while the
        // StateFlow itself does not re-emit equal values to its collectors.
        _playbackStateFlow.value = state

        // Notify listeners
        val listenersCopy = playbackListeners.toList()
        listenersCopy.forEach { listener ->
            listener.onChangeState(state)
        }
    }


    override fun addListener(listener: PlaybackListener) {
        if (!playbackListeners.contains(listener)) {
            playbackListeners.add(listener)
        }
    }

    override fun removeListener(listener: PlaybackListener) {
        if (playbackListeners.contains(listener)) {
            playbackListeners.remove(listener)
        }
    }

    /**
     * Same as playAudioUri, except that requestFocus is false, so ExoPlayer does not handle audio
     * focus. Playback still starts, because startPlayback sets playWhenReady.
     */
    override fun loadAudio(context: Context, audioUrl: String, uniqueTag: String?) {
        val audioUri = Uri.parse(audioUrl)
        // Like playAudioUri, this clears the stored range fields.
        rangeStartMs = null
        rangeEndMs = null
        startPlayback(context, audioUri, uniqueTag, rangeStartMs = null, rangeEndMs = null, requestFocus = false)
    }

    fun playAudio(context: Context, audioUrl: String) = playAudio(context, audioUrl, null)

    override fun playAudio(context: Context, audioUrl: String, uniqueTag: String?) {
        val audioUri = Uri.parse(audioUrl)
        playAudioUri(context, audioUri, uniqueTag)
    }

    /** Plays [audioUrl] under the playback key [key], which [currentKey] then returns. */
    fun play(context: Context, audioUrl: String, key: String?) = playAudio(context, audioUrl, key)

    /** True while a track is loaded and paused. */
    fun isPaused(): Boolean = _playbackStateFlow.value == PlaybackState.PAUSED

    fun currentUrl(): String? = currentUrl

    fun currentKey(): String? = currentUniqueTag

    fun playAudioUri(context: Context, audioUri: Uri, uniqueTag: String?) {
        // Clear any previous range when starting a new play
        rangeStartMs = null
        rangeEndMs = null
        startPlayback(context, audioUri, uniqueTag, rangeStartMs = null, rangeEndMs = null, requestFocus = true)
    }

    /**
     * Play only a range of the audio [audioUri] from [rangeStart] to [rangeEnd].
     * When playback reaches [rangeEnd], it will pause automatically.
     */
    fun playRange(context: Context, audioUri: Uri, rangeStart: Long, rangeEnd: Long, uniqueTag: String?) {
        // Rejects a negative start and an empty or inverted range, for example start 2000 with end
        // 2000. Nothing changes, and no ERROR state is published.
        if (rangeStart < 0 || rangeEnd <= rangeStart) {
            Log.e("TimbrePlayerManager", "Invalid play range: start=$rangeStart, end=$rangeEnd")
            return
        }
        rangeStartMs = rangeStart
        rangeEndMs = rangeEnd
        // A non-null rangeStartMs bypasses the already-playing and resume shortcuts in
        // startPlayback, so the source is always reloaded.
        startPlayback(context, audioUri, uniqueTag, rangeStartMs = rangeStart, rangeEndMs = rangeEnd, requestFocus = true)
    }

    /**
     * Seeks once the newly prepared media first reaches READY, then removes itself, so later READY
     * transitions after a pause or seek do not jump back to the range start.
     */
    private class SeekOnReadyListener(
        private val player: ExoPlayer,
        private val positionMs: Long
    ) : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                player.seekTo(positionMs)
                player.removeListener(this)
            }
        }
    }

    /**
     * The range parameters shadow the fields of the same name, and callers set those fields before
     * calling. Any exception while building or preparing the source is logged and published as
     * ERROR.
     */
    private fun startPlayback(
        context: Context,
        audioUri: Uri,
        uniqueTag: String?,
        rangeStartMs: Long?,
        rangeEndMs: Long?,
        requestFocus: Boolean
    ) {
        try {
            val appContext = context.applicationContext
            initExoPlayer(appContext)
            val player = exoPlayer ?: return

            // Update player audio attributes to match focus behavior
            player.setAudioAttributes(createAudioAttributes(), requestFocus)

            val uriString = audioUri.toString()

            // Same audio is already playing
            if (currentUrl == uriString && currentUniqueTag == uniqueTag &&
                _playbackStateFlow.value == PlaybackState.PLAYING && rangeStartMs == null
            ) {
                // Reached only for a plain play of the same URL and tag while PLAYING, so
                // repeating a play call does not restart the track.
                Log.d("TimbrePlayerManager", "Audio is already playing: $uriString uniqueTag=$uniqueTag")
                return
            }

            // Same audio is paused: resume playback
            if (currentUrl == uriString && currentUniqueTag == uniqueTag &&
                _playbackStateFlow.value == PlaybackState.PAUSED && rangeStartMs == null
            ) {
                // The same source while PAUSED continues from its current position. In other
                // states, such as ENDED or ERROR, the source is reloaded from the start.
                resume()
                return
            }

            currentUrl = uriString
            currentUniqueTag = uniqueTag
            // findActivity returns null for a context with no Activity inside it, and then
            // isActivityAllowed matches no activity.
            currentActivity = WeakReference(findActivity(context))

            val mediaItem = MediaItem.fromUri(audioUri)
            // Both the connect and read timeouts are 30 000 ms for HTTP sources; DefaultDataSource
            // serves local, asset and content URIs without the HTTP factory.
            val httpFactory = DefaultHttpDataSource.Factory()
                .setUserAgent("TimbrePlayer/1.0")
                .setConnectTimeoutMs(30_000)
                .setReadTimeoutMs(30_000)
            val dataSourceFactory = DefaultDataSource.Factory(appContext, httpFactory)
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)

            player.setMediaSource(mediaSource)

            // A range starting at 0 needs no seek, since new media begins at position 0.
            if (rangeStartMs != null && rangeStartMs > 0) {
                val safeStart = rangeStartMs.coerceAtLeast(0L)
                val onReadyListener = SeekOnReadyListener(player, safeStart)
                player.addListener(onReadyListener)
            }

            // Playback starts as soon as the player reaches READY. PlaybackState updates arrive
            // later through playerListener, not from this method.
            player.prepare()
            player.playWhenReady = true

            Log.d(
                "TimbrePlayerManager",
                "Started playing audio: $uriString${if (rangeStartMs != null && rangeEndMs != null) " range: ${rangeStartMs}ms - ${rangeEndMs}ms" else ""}"
            )

        } catch (e: Exception) {
            Log.e("TimbrePlayerManager", "Error playing audio: ${e.message}", e)
            setPlaybackState(PlaybackState.ERROR)
        }
    }

    /**
     * Acts only while actually playing, so a pause during buffering is ignored and playback still
     * starts once the player is ready.
     */
    override fun pause() {
        exoPlayer?.let { player ->
            if (player.isPlaying) {
                player.playWhenReady = false
                Log.d("TimbrePlayerManager", "Audio paused")
            }
        }
    }

    override fun isBuffering(): Boolean {
        return exoPlayer?.playbackState == Player.STATE_BUFFERING
    }

    /**
     * Returns true if the player is in the ready state.
     */
    override fun isPrepared(): Boolean {
        return exoPlayer?.playbackState == Player.STATE_READY
    }

    /**
     * Negative positions are ignored without notice. The position flow is set at once because the
     * ticker is not running while paused.
     */
    override fun seekTo(position: Long) {
        exoPlayer?.let { player ->
            if (position >= 0) {
                player.seekTo(position)
                // Update position flow immediately
                _positionFlow.value = position

                Log.d("TimbrePlayerManager", "Seeked to position: ${position}ms")
            }
        }
    }

    override fun getCurrentPosition(): Long {
        return exoPlayer?.getCurrentPosition() ?: 0L
    }

    override fun getDuration(): Long {
        return exoPlayer?.getDuration() ?: 0L
    }

    override fun isPlaying(): Boolean {
        return exoPlayer?.isPlaying ?: false
    }

    /**
     * Null before any play and after stop.
     */
    override fun getPlayerId(): String? {
        return currentUniqueTag
    }

    override fun getSource(): String? {
        return currentUrl
    }

    override fun resume() {
        exoPlayer?.let { player ->
            if (!player.isPlaying && _playbackStateFlow.value != PlaybackState.ENDED) {
                player.playWhenReady = true
                Log.d("TimbrePlayerManager", "Audio resumed")
            }
        }
    }

    /**
     * Does nothing if no player has been built. It clears the source identity, range and flows but
     * not the listener list; the playback state comes from the player's own callbacks.
     */
    override fun stop() {
        exoPlayer?.let { player ->
            player.stop()
            player.clearMediaItems()
            currentUrl = null
            currentUniqueTag = null
            currentActivity.clear()
            rangeStartMs = null
            rangeEndMs = null

            _positionFlow.value = 0L
            _durationFlow.value = 0L

            Log.d("TimbrePlayerManager", "Audio stopped")
        }
    }

    override fun isActivityAllowed(activity: Activity): Boolean {
        // Compares by equality with the activity captured when the last new source started; false
        // after stop or once that activity has been collected.
        return currentActivity.get() == activity
    }

    private fun createAudioAttributes() =
        AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build()

    /**
     * Unwraps ContextWrapper layers until an Activity is found. The self-reference check prevents
     * an endless loop, and any exception yields null.
     */
    private fun findActivity(context: Context?): Activity? {
        return runCatching {
            var ctx = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) {
                    return ctx
                }
                val baseContext = ctx.baseContext
                // Stop when the wrapper points to itself
                if (baseContext === ctx) {
                    break
                }
                ctx = baseContext
            }
            ctx as? Activity
        }.getOrNull()
    }

    /**
     * Stops playback and frees the player; the next play builds a new one.
     */
    fun release(context: Context) {
        // stop runs while the player still exists. IDLE is set explicitly afterwards, because
        // playerListener is already removed before the release.
        stop()
        stopProgressTicker()
        exoPlayer?.removeListener(playerListener)
        exoPlayer?.release()
        exoPlayer = null
        setPlaybackState(PlaybackState.IDLE)
    }

    /**
     * Builds at most one player; later calls do nothing until release sets exoPlayer back to null.
     */
    fun initExoPlayer(context: Context) {
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context.applicationContext)
                .build()
                .also { player ->
                    player.setHandleAudioBecomingNoisy(true)
                    // Registering playerListener here connects every player event to the flows and
                    // PlaybackListener callbacks.
                    player.addListener(playerListener)
                }
            Log.d("TimbrePlayerManager", "ExoPlayer initialized")
        }
    }

}
