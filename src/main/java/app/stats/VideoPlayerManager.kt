/*
 * Keeps one ExoPlayer per StyledPlayerView and marks at most one of those slots as active, so a
 * single playback can move between views without reloading its media. A view gets its slot through
 * getOrCreateSlot. startPlayback makes a slot active and pauses the one before it. bindViewWithUrl
 * moves the active player onto a new view and remembers the old view in lastDetached, so
 * restoreDetached can hand the player back. Each player's listener passes events on only while its
 * player is active, and a 100 ms main-thread ticker reports progress while it plays. All players
 * share one lazily built disk cache, the only state guarded by a lock.
 */
package app.stats

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.ralrotec.ivoice.player.PlaybackState
import com.dorvinia.cylavik.lzlogan.Logz
import java.io.File
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import playback.PlaybackListener

// Player states as reported by playbackState: 1 idle, 2 buffering, 3 ready, 4 ended.
object VideoPlayerManager {
    /**
     * Pairs a player with the URL last loaded into it. url stays null until startPlayback or
     * playInView sets media.
     */
    data class Slot(
        val player: ExoPlayer,
        var url: String? = null
    )

    /**
     * Volatile so the unlocked first read in getOrCreateCache sees a cache published by another
     * thread.
     */
    @Volatile
    private var cache: SimpleCache? = null
    private val cacheLock = Any()

    /**
     * Views are weak keys, so a view's entry disappears once the view is collected. One slot may
     * appear under several keys only briefly, while bindViewWithUrl moves it.
     */
    private val slots: WeakHashMap<StyledPlayerView, Slot> = WeakHashMap()
    /**
     * The slot whose player receives play, pause, seek and query calls. Events from other players
     * are ignored.
     */
    private var activeSlot: Slot? = null
    @get:JvmName("currentUrlValue")
    var currentUrl: String? = null
        private set

    /**
     * The view that last gave up the active player, kept weakly, along with the URL it showed.
     * restoreDetached consumes it and stopAndClear drops it.
     */
    private var lastDetached: LastDetached? = null

    private data class LastDetached(
        val viewRef: WeakReference<StyledPlayerView>,
        val url: String?
    )

    /**
     * Gives the view its own slot's player, creating a slot and player if the view has none.
     */
    fun bindView(context: Context, view: StyledPlayerView?) {
        view ?: return
        val slot = getOrCreateSlot(context, view)
        view.setPlayer(slot.player)
    }

    /**
     * When url is the active slot's URL, the active player itself moves to playerView. Otherwise
     * the view just gets its own slot as in bindView.
     */
    fun bindViewWithUrl(context: Context, playerView: StyledPlayerView?, url: String?) {
        playerView ?: return
        if (url.isNullOrEmpty()) {
            bindView(context, playerView)
            return
        }

        val slot = activeSlot
        if (slot != null && slot.url == url) {
            // Finds the view currently showing the active slot, if any.
            val oldEntry = slots.entries.firstOrNull { it.value === slot }
            if (oldEntry != null && oldEntry.key !== playerView) {
                val prevView = lastDetached?.viewRef?.get()
                // An earlier remembered view that is still alive keeps its place. For example,
                // after inline view A hands off to B and B hands off to C, A stays the view to
                // restore.
                if (prevView == null) {
                    lastDetached = LastDetached(WeakReference(oldEntry.key), slot.url)
                }
                oldEntry.key.setPlayer(null)
                slots.remove(oldEntry.key)
            }
            val existing = slots[playerView]
            // The view's own idle player would be orphaned by the reassignment below, so it is
            // stopped and released first.
            if (existing != null && existing !== slot) {
                existing.player.stop()
                existing.player.release()
                slots.remove(playerView)
            }
            slots[playerView] = slot
            playerView.setPlayer(slot.player)
            return
        }
        bindView(context, playerView)
    }

    /**
     * Compares by identity, so a view showing another player loaded with the same URL still
     * returns false.
     */
    fun isShowingActiveSlot(view: StyledPlayerView?): Boolean {
        val active = activeSlot ?: return false
        return view != null && slots.entries.filter { it.value === active }.any { it.key === view }
    }

    /**
     * The active player keeps running without a view and the view is remembered for
     * restoreDetached. An inactive player is stopped and released.
     */
    fun unbindView(view: StyledPlayerView) {
        val slot = slots.remove(view) ?: return
        view.setPlayer(null)
        if (slot === activeSlot) {
            val prevView = lastDetached?.viewRef?.get()
            if (prevView == null) {
                lastDetached = LastDetached(WeakReference(view), slot.url)
            }
        } else {
            slot.player.stop()
            slot.player.release()
        }
    }

    /**
     * Only a view still in a window is remembered. Any exception from the check leaves
     * lastDetached unchanged.
     */
    fun detachView(view: StyledPlayerView?, url: String?) {
        view ?: return
        try {
            if (!view.isAttachedToWindow) return
        } catch (e: Exception) {
            return
        }
        lastDetached = LastDetached(WeakReference(view), url)
    }

    fun restoreDetached(url: String?) {
        val slot = activeSlot ?: return
        val ref = lastDetached ?: return
        val view = ref.viewRef.get() ?: return

        // A null url falls back to currentUrl. A mismatch on any non-null pair aborts and keeps
        // lastDetached. For example, expectedUrl "a" against a stored "b" returns without change.
        val expectedUrl = url ?: currentUrl
        if (expectedUrl != null && ref.url != null && ref.url != expectedUrl) return
        if (slot.url != null && expectedUrl != null && slot.url != expectedUrl) return

        // A remembered view that has left its window is dropped instead of rebound.
        try {
            if (!view.isAttachedToWindow) {
                lastDetached = null
                return
            }
        } catch (e: Exception) {
            lastDetached = null
            return
        }

        slots[view] = slot
        view.setPlayer(slot.player)
        lastDetached = null
    }

    /**
     * Clears the active state first so listeners get IDLE before the player is released.
     */
    fun releaseView(view: StyledPlayerView) {
        val slot = slots.remove(view) ?: return
        if (slot === activeSlot) {
            stopAndClear()
        }
        view.setPlayer(null)
        slot.player.stop()
        slot.player.release()
    }

    fun attachAndPlay(context: Context, url: String, view: StyledPlayerView) {
        val slot = getOrCreateSlot(context, view)
        view.setPlayer(slot.player)
        startPlayback(context, url, slot)
    }

    /**
     * Loads url paused at position 0 without touching activeSlot or currentUrl. The same URL on a
     * non-idle player only pauses, rewinding it if it has ended.
     */
    fun playInView(context: Context, url: String, view: StyledPlayerView) {
        if (url.isEmpty()) return
        val slot = getOrCreateSlot(context, view)
        val player = slot.player

        if (slot.url == url && player.playbackState != 1) {
            player.setPlayWhenReady(false)
            if (player.playbackState == 4) player.seekTo(0L)
            view.setPlayer(player)
            return
        }

        slot.url = url
        player.setMediaSource(createMediaSource(context, url))
        player.prepare()
        player.setPlayWhenReady(false)
        player.seekTo(0L)
        view.setPlayer(player)
    }

    fun play(context: Context, url: String) {
        // If several slots hold this URL, any one of them may be chosen, because map iteration
        // order is not defined.
        val slot = slots.entries.firstOrNull { it.value.url == url }?.value
        if (slot == null) {
            Logz.tag("VideoPlayerManager").w("play: no Slot found for url=$url")
            return
        }
        val found = slots.entries.firstOrNull { it.value === slot }?.key
        found?.setPlayer(slot.player)
        startPlayback(context, url, slot)
    }

    fun startPlayback(context: Context, url: String, slot: Slot) {
        val player = slot.player
        // Fast path for the slot already playing url: it rewinds on ENDED and sets playWhenReady
        // again without reloading.
        if (activeSlot === slot && currentUrl == url && player.playbackState != 1) {
            val state = player.playbackState
            if (state == 4) player.seekTo(0L)
            if (!player.isPlaying) player.setPlayWhenReady(true)
            return
        }
        // Pauses the previous slot without sending PAUSED, since the new slot's own events follow.
        if (activeSlot != null && activeSlot !== slot) pauseInternal(false)
        activeSlot = slot
        currentUrl = url
        // Reloads when the URL changed or the player is idle. stop() leaves a player idle, so a
        // slot cleared by stopAndClear is prepared again.
        if (slot.url != url || slot.player.playbackState == 1) {
            slot.url = url
            slot.player.setMediaSource(createMediaSource(context, url))
            slot.player.prepare()
        } else {
            if (slot.player.playbackState == 4) slot.player.seekTo(0L)
        }
        player.setPlayWhenReady(true)
    }

    fun resumePlayback() {
        val active = activeSlot?.player ?: return
        if (!active.isPlaying) active.setPlayWhenReady(true)
    }

    fun pause() {
        pauseInternal(true)
    }

    /**
     * The ticker is cancelled only when the player was playing or about to play. notify=false
     * keeps listeners from seeing PAUSED.
     */
    fun pauseInternal(notify: Boolean) {
        val slot = activeSlot ?: return
        val player = slot.player
        if (player.isPlaying || player.playWhenReady) {
            player.setPlayWhenReady(false)
            if (notify) notifyStateChanged(PlaybackState.PAUSED)
            cancelProgressTicker()
        }
    }

    /**
     * Stops but does not release the player, so the slot stays usable and its view keeps it.
     */
    fun stopAndClear() {
        val slot = activeSlot ?: return
        slot.player.stop()
        activeSlot = null
        currentUrl = null
        lastDetached = null
        cancelProgressTicker()
        notifyStateChanged(PlaybackState.IDLE)
    }

    fun seekTo(positionMs: Long, playWhenReady: Boolean = false, exact: Boolean = false) {
        val player = activeSlot?.player ?: return
        if (positionMs < 0) return
        // Unknown or non-positive durations skip clamping. With a duration of 60000, a request for
        // 75000 seeks to 60000.
        val durationMs = player.duration.takeIf { it > 0 }
        val target = durationMs?.let { positionMs.coerceIn(0L, it) } ?: positionMs
        // EXACT decodes to the precise frame. CLOSEST_SYNC snaps to the nearest keyframe, which is
        // faster.
        player.setSeekParameters(if (exact) SeekParameters.EXACT else SeekParameters.CLOSEST_SYNC)
        player.setPlayWhenReady(playWhenReady)
        player.seekTo(target)
    }

    fun getCurrentPosition(): Long = activeSlot?.player?.currentPosition ?: 0L
    fun getDuration(): Long = activeSlot?.player?.duration ?: 0L
    fun isPlaying(): Boolean = activeSlot?.player?.isPlaying ?: false
    fun isReady(): Boolean = activeSlot?.player?.playbackState == 3
    /**
     * Counts as buffering only while playback is wanted, so a paused player that is refilling its
     * buffer reports false.
     */
    fun isBuffering(): Boolean = activeSlot?.player?.playbackState == 2 && activeSlot?.player?.playWhenReady == true

    // The work detail page's names for the calls above.
    fun getCurrentUrl(): String? = currentUrl

    fun getPosition(): Long = getCurrentPosition()

    fun isLoading(): Boolean = isBuffering()

    fun resume() = resumePlayback()

    fun release() = stopAndClear()

    /** Shows the player of url on view, moving it from the view that showed it before. */
    fun attach(context: Context, view: StyledPlayerView, url: String) = bindViewWithUrl(context, view, url)

    /** Remembers the view that hands its playback of url to the full-screen page. */
    fun handOff(view: StyledPlayerView, url: String) = detachView(view, url)

    /** Loads url into the view's own player, paused at its first frame, as a cover. */
    fun playPreview(context: Context, url: String, view: StyledPlayerView) = playInView(context, url, view)

    /**
     * True also when nothing is active, because isShowingActiveSlot then returns false.
     */
    fun needsRebind(view: StyledPlayerView): Boolean = !isShowingActiveSlot(view)

    fun clearView(view: StyledPlayerView) = unbindView(view)

    fun addListener(listener: PlaybackListener) = addStateListener(listener)

    fun removeListener(listener: PlaybackListener) = removeStateListener(listener)

    /**
     * Double-checked creation: the volatile read avoids the lock once the cache exists. A failure
     * logs, returns null and is retried on the next call.
     */
    fun getOrCreateCache(context: Context): SimpleCache? {
        val existing = cache
        if (existing != null) return existing

        synchronized(cacheLock) {
            val again = cache
            if (again != null) return again

            return try {
                val appContext = context.applicationContext
                val cacheDir: File = File(appContext.cacheDir, "exoplayer_video")
                // Evicts least recently used data beyond 256 × 1024 × 1024 = 268,435,456 bytes.
                val evictor = LeastRecentlyUsedCacheEvictor(256L * 1024L * 1024L)
                val provider = StandaloneDatabaseProvider(appContext)
                SimpleCache(cacheDir, evictor, provider).also { cache = it }
            } catch (e: Exception) {
                Logz.tag("VideoPlayerManager").e(e, "init video cache failed")
                null
            }
        }
    }

    /**
     * Each new view gets a fresh player. Players are never shared through this call.
     */
    fun getOrCreateSlot(context: Context, view: StyledPlayerView): Slot {
        return slots.getOrPut(view) { Slot(createPlayer(context)) }
    }

    fun createPlayer(context: Context): ExoPlayer {
        val appContext = context.applicationContext
        // Uses asynchronous codec queueing and falls back to another decoder when one fails to
        // initialise. Extension renderers are preferred.
        val renderersFactory = DefaultRenderersFactory(appContext)
            .forceEnableMediaCodecAsynchronousQueueing()
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            .setAllowedVideoJoiningTimeMs(5000L)

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        // Buffers at least 500 ms and at most 5000 ms. Playback starts, and resumes after a
        // rebuffer, once 500 ms is buffered. Time thresholds win over the 52,428,800-byte target.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(500, 5000, 500, 500)
            .setTargetBufferBytes(50 * 1024 * 1024)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        val player = ExoPlayer.Builder(appContext, renderersFactory)
            .setLoadControl(loadControl)
            .setSeekParameters(SeekParameters.CLOSEST_SYNC)
            .setMediaSourceFactory(DefaultMediaSourceFactory(appContext).setDataSourceFactory(createDataSourceFactory(appContext)))
            .build()

        // true lets the player manage audio focus. Noisy-audio handling pauses playback when
        // headphones are unplugged.
        player.setAudioAttributes(audioAttributes, true)
        player.setHandleAudioBecomingNoisy(true)
        player.addListener(PlayerEventListener(player))
        return player
    }

    /**
     * Cancels first so only one ticker is ever posted. The first tick runs as soon as the main
     * looper reaches it.
     */
    private fun startProgressTicker() {
        cancelProgressTicker()
        progressTicker = ProgressRunnable().also { mainHandler.post(it) }
    }

    private class ProgressRunnable : Runnable {
        override fun run() {
            val duration = getDuration()
            val position = getCurrentPosition()
            for (listener in listeners) {
                listener.onProgress(position, duration)
            }
            // Reposts itself every 100 ms until cancelProgressTicker removes it.
            mainHandler.postDelayed(this, 100L)
        }
    }

    private fun cancelProgressTicker() {
        progressTicker?.let { mainHandler.removeCallbacks(it) }
        progressTicker = null
    }

    private var progressTicker: Runnable? = null
    /**
     * Ticks are posted on the main looper, so onProgress is delivered on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<PlaybackListener>()

    fun addStateListener(listener: PlaybackListener) {
        // Adding the same listener again has no effect, so each listener gets one callback per
        // event.
        if (listener !in listeners) {
            listeners.add(listener)
        }
    }

    fun removeStateListener(listener: PlaybackListener) {
        listeners.remove(listener)
    }

    private fun notifyStateChanged(state: PlaybackState) {
        listeners.forEach { it.onChangeState(state) }
    }

    /**
     * Every player gets its own instance. The identity checks drop events from players that are
     * not active.
     */
    private class PlayerEventListener(val player: ExoPlayer) : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (activeSlot?.player !== this.player) return
            notifyStateChanged(if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED)
            if (isPlaying) startProgressTicker() else cancelProgressTicker()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (activeSlot?.player !== player) return
            when (playbackState) {
                1 -> notifyStateChanged(PlaybackState.IDLE)
                2 -> notifyStateChanged(PlaybackState.LOADING)
                // READY state maps to PLAYING or READY depending on whether playback was
                // requested.
                3 -> notifyStateChanged(if (player.playWhenReady) PlaybackState.PLAYING else PlaybackState.READY)
                4 -> notifyStateChanged(PlaybackState.ENDED)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            val slot = activeSlot ?: return
            if (slot.player !== this.player) return
            notifyStateChanged(PlaybackState.ERROR)

            val url = slot.url
            // The position read is guarded and logged as -1 if it throws.
            val pos = try { slot.player.currentPosition } catch (e: Exception) { -1L }
            val isLocal = url?.startsWith("file://") == true
            val causeType = error.cause?.javaClass?.name
            val errorCode = error.errorCode

            val videoFormat = try { player.videoFormat } catch (e: Exception) { null }
            Logz.tag("VideoPlayerManager").e(error, "player error, url=$url, isLocal=$isLocal, positionMs=$pos, errorCode=$errorCode, causeType=$causeType, message=${error.message}, videoFormat=$videoFormat")
        }
    }

    fun createDataSourceFactory(context: Context): DataSource.Factory {
        val appContext = context.applicationContext
        // Connections time out after 10 s and reads after 15 s.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("VideoPlayer/1.0")
            .setConnectTimeoutMs(10_000)
            .setReadTimeoutMs(15_000)

        // Handles local file and content URIs itself and passes network URIs to httpFactory.
        val upstreamFactory = DefaultDataSource.Factory(appContext, httpFactory)
        val videoCache = getOrCreateCache(appContext)
        // Without a cache, playback reads directly from the source.
        if (videoCache == null) return upstreamFactory

        // After a cache read or write error, the request bypasses the cache instead of failing.
        return CacheDataSource.Factory()
            .setCache(videoCache)
            .setUpstreamDataSourceFactory(upstreamFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    /**
     * Builds a progressive (single-file) source. Every call makes a new factory, but all of them
     * share the one cache.
     */
    fun createMediaSource(context: Context, url: String): ProgressiveMediaSource {
        return ProgressiveMediaSource.Factory(createDataSourceFactory(context)).createMediaSource(MediaItem.fromUri(Uri.parse(url)))
    }
}
