/*
 * Pulls the first frame of a local file or http(s) URL as a bitmap no wider than 480 pixels, and
 * caches it by its source string. loadThumbnail answers from the cache when it can. Otherwise it
 * queues decodeAndCache on one background thread, which extracts the frame, stores non-null
 * results and hands the bitmap back on the main thread. Every cache read and write locks the cache
 * object, since callers and the worker thread touch it concurrently.
 */
package com.ralrotec.ivoice.player.video

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import com.dorvinia.cylavik.lzlogan.Logz
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import android.util.LruCache as MemoryCache

/**
 * 视频缩略图提取管理器。
 *
 * 使用单线程 Executor 串行提取视频首帧，同时缓存结果。
 *
 * 使用方式：
 *  - [loadThumbnail] 后台提取，完成后在主线程回调。
 *  - [getCachedThumbnail] 同步获取缓存，未缓存返回 null。
 */
object VideoThumbnailManager {

    /**
     * LruCache's default sizeOf counts each entry as 1, so this caps the cache at 50 bitmaps
     * whatever their byte size.
     */
    private const val MAX_CACHE_SIZE = 50
    private const val MAX_THUMB_WIDTH = 480

    private val cache = MemoryCache<String, Bitmap>(MAX_CACHE_SIZE)
    /**
     * One thread runs extractions one by one in submission order. Two requests for the same
     * uncached source both decode, and the second put replaces the first.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 同步获取缓存中的缩略图（主线程安全）。
     * 若未缓存返回 null，若需异步加载请调用 [loadThumbnail]。
     */
    fun getCachedThumbnail(source: String): Bitmap? {
        if (source.isBlank()) {
            return null
        }
        synchronized(cache) {
            return cache.get(source)
        }
    }

    /**
     * 异步加载视频首帧缩略图。
     *
     * @param source 本地文件路径或 http URL
     * @param onResult 在主线程回调；失败时传 null
     */
    fun loadThumbnail(source: String, onResult: (Bitmap?) -> Unit) {
        if (source.isBlank()) {
            // Even invalid input gets its callback on the main thread, with null.
            runOnMainThread { onResult(null) }
            return
        }

        // 先查内存缓存
        val cached = synchronized(cache) {
            cache.get(source)
        }
        // A recycled cached bitmap is treated as a miss, and the fresh decode overwrites that
        // entry.
        if (cached != null && !cached.isRecycled) {
            runOnMainThread { onResult(cached) }
            return
        }

        // 串行后台提取，避免并发 MediaMetadataRetriever
        executor.execute {
            decodeAndCache(source, onResult)
        }
    }

    private fun decodeAndCache(source: String, onResult: (Bitmap?) -> Unit) {
        val bitmap = extractFirstFrameInternal(source)
        // Failed extractions are not cached, so a later call for the same source retries.
        if (bitmap != null && !bitmap.isRecycled) {
            synchronized(cache) {
                cache.put(source, bitmap)
            }
        }
        runOnMainThread {
            onResult(bitmap)
        }
    }

    /**
     * 提取视频第一帧，只在后台线程串行调用。
     */
    private fun extractFirstFrameInternal(source: String): Bitmap? {
        var retriever: MediaMetadataRetriever? = null
        return try {
            retriever = MediaMetadataRetriever()
            // The case-insensitive "http" prefix also matches "https". URLs use the header-map
            // overload with no headers; anything else is passed as a path.
            if (source.startsWith("http", ignoreCase = true)) {
                retriever.setDataSource(source, HashMap())
            } else {
                retriever.setDataSource(source)
            }
            // Asks for the sync frame closest to time 0, so the frame returned may not be the
            // exact first frame.
            val frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: return null
            // 适度缩小，减少内存压力
            val scale = if (frame.width > 0) {
                (MAX_THUMB_WIDTH.toFloat() / frame.width).coerceAtMost(1f)
            } else 1f
            // Example: a 1920x1080 frame gives scale 0.25 and a 480x270 thumbnail. A 320x240 frame
            // gives scale 1 and is returned unscaled. The minimum of 1 keeps both sides positive.
            val w = (frame.width * scale).toInt().coerceAtLeast(1)
            val h = (frame.height * scale).toInt().coerceAtLeast(1)
            val result = if (scale < 1f) {
                Bitmap.createScaledBitmap(frame, w, h, true)
            } else {
                frame
            }
            // The identity check recycles the source frame only when scaling produced a distinct
            // bitmap, so a returned frame is never recycled.
            if (result !== frame) {
                frame.recycle()
            }
            result
        } catch (e: Exception) {
            // Any exception becomes a null result. The finally block still releases the retriever
            // and ignores errors from the release itself.
            Logz.tag("VideoThumbnailManager").w(e, "extractFirstFrameInternal failed, source=$source")
            null
        } finally {
            try {
                retriever?.release()
            } catch (_: Exception) {
            }
        }
    }

    private fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block runs immediately, so a cache hit there calls back before
        // loadThumbnail returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post { block() }
        }
    }
}
