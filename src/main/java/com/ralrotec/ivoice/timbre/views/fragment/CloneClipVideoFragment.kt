/*
 * Lets the user choose a time range in a video and turns that range into a clip result for a
 * registered listener. Arguments from newInstance configure the trimmer view in onViewCreated, and
 * startClip reads the chosen range from that view. In the plain mode, startClip extracts the range
 * as an m4a file and passes on its path. In the host activity's cover-clip mode, startClip first
 * copies the source video, then extracts a detection audio track, captures a preview frame and
 * reads metadata into an ImportedMediaClipResult. Files that are built but not yet handed to a
 * listener are held in importedMedia, and cleanupPendingImport deletes them.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import android.content.ContentResolver
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import app.base.LifecycleDelegateFragment
import app.cache.CacheDirs
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.share2.CharacterShareDelegate
import app.timbre.binding.CloneClipVideoBinding2
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.FFmpegAudioTrimmer
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.FFmpegAudioTrimmer.TrimResult
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.VendorGalleryUri
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.CloneClipMediaActivity
import com.ralrotec.ivoice.utils.LogUtil
import com.ralrotec.ivoice.utils.ToastUtils
import com.dorvinia.cylavik.lzlogan.Logz
import java.io.File
import kotlin.math.max
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CloneClipVideoFragment : LifecycleDelegateFragment() {
    /**
     * Metadata read from the copied source video; each field is 0 when the retriever cannot supply
     * it.
     */
    private data class VideoMeta(val durationMs: Long, val width: Int, val height: Int)

    private var _binding: CloneClipVideoBinding2? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var fileUri: Uri? = null
    private var callback: ClipResultListener? = null
    /**
     * Holds files that have been created but not yet handed to the listener, so
     * cleanupPendingImport can delete them; it is null once ownership passes to the listener.
     */
    private var importedMedia: ImportedMediaClipResult? = null
    /**
     * Default in milliseconds, replaced by the argument value in onViewCreated before the trimmer
     * is configured.
     */
    private var defaultSelectionDurationMs = 8000L

    /**
     * -1 until onViewCreated reads the arguments; -1 is also the value used when no preset range
     * was passed.
     */
    private var initialClipStartMs: Long = -1
    private var initialClipEndMs: Long = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = CloneClipVideoBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Runs before the binding is cleared, so the temporary copies of an abandoned cover-clip
        // import are deleted when the view goes away.
        cleanupPendingImport()
        _binding?.videoTrimmerView?.release()
        callback = null
        fileUri = null
        super.onDestroyView()
        // Cleared last, after the trimmer view is released and super has run, so no later step in
        // this method sees a null binding.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        binding.videoTrimmerView.pausePlayback()
        // Pauses playback and sets the trimmer's restore flag; onResume then calls syncPlayState
        // on the same view.
        binding.videoTrimmerView.setRestoreState(true)
    }

    override fun onResume() {
        super.onResume()
        binding.videoTrimmerView.syncPlayState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fileUri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable(ARG_FILE_URI, Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getParcelable(ARG_FILE_URI)
            }
        // The elvis fallbacks cover a missing arguments bundle, and getLong's default covers a
        // missing key, so the limits fall back to 3000 ms and 15000 ms either way.
        val clipMin = arguments?.getLong(ARG_CLIP_MIN_MS, 3 * 1000L) ?: 3 * 1000L
        val clipMax = arguments?.getLong(ARG_CLIP_MAX_MS, 15 * 1000L) ?: 15 * 1000L
        defaultSelectionDurationMs =
            arguments?.getLong(ARG_CLIP_DEFAULT_SELECTION_DURATION_MS, 8000L) ?: 8000L
        initialClipStartMs = arguments?.getLong(ARG_INITIAL_CLIP_START_MS, -1L) ?: -1L
        initialClipEndMs = arguments?.getLong(ARG_INITIAL_CLIP_END_MS, -1L) ?: -1L
        // Every argument is read into fields before setupTrimmerView, because that method
        // configures the view from those fields.
        setupTrimmerView(clipMin, clipMax)
    }

    private fun setupTrimmerView(clipMin: Long, clipMax: Long) {
        Logz.tag(TAG).i("Video URI: $fileUri, initialClipStartMs: $initialClipStartMs, initialClipEndMs:$initialClipEndMs")
        // The default duration, limits and preset range are all applied before setVideoSource, so
        // they are in place when the source is set.
        _binding?.videoTrimmerView?.setDefaultSelectionDurationMs(defaultSelectionDurationMs)
        _binding?.videoTrimmerView?.setSelectionLimits(clipMin, clipMax)
        _binding?.videoTrimmerView?.setPresetRange(initialClipStartMs, initialClipEndMs)
        _binding?.videoTrimmerView?.setVideoSource(fileUri)
    }

    fun setCallbackListener(callback: ClipResultListener) {
        this.callback = callback
    }

    /**
     * The trim range comes from the trimmer view as it is at call time. The method returns
     * silently when the fragment has no context or no file URI, and in that case no progress
     * indicator is shown.
     */
    fun startClip() {
        val ctx = context ?: return
        LogUtil.logInfo(this, "CloneClipVideoFragment clip ")
        val uri = fileUri ?: return
        val start = binding.videoTrimmerView.trimmerStartTime
        val end = binding.videoTrimmerView.trimmerEndTime

        showProgress()

        // Plain mode extracts the audio straight from the original URI. The branch after it copies
        // the video first, so that later steps can work on a local file path.
        if (!isGenerateCoverClipMode()) {
            val output = createClipAudioPath()
            FFmpegAudioTrimmer.trimAudio(
                context = ctx,
                inputUri = uri,
                outputPath = output,
                startMs = start,
                endMs = end,
                progressCallback = { p: Int ->
                    lifecycleScope.launch(Dispatchers.Main) { Logz.tag(TAG).i("progress=$p") }
                },
                completeCallback = { res: TrimResult ->
                    if (res.isSuccess && !res.outputFilePath.isNullOrEmpty()) {
                        // On success the progress indicator stays visible and the listener
                        // receives only the audio path; the failure path below hides the indicator
                        // and shows a toast.
                        callback?.onClipResult(ClipResult(res.outputFilePath!!))
                        return@trimAudio
                    }
                    dismissProgress()
                    ToastUtils.showShortSafe(
                        AppContextHolder.getContext(),
                        ResourceUtils.getString(R.string.text_timbre_cloneclipaudiofragment_toast_001),
                    )
                    Logz.tag(TAG).e("音频裁剪失败: ${res.errorMsg}")
                },
            )
            return
        }

        // One id names the copied video, the detection audio and the preview image, which ties the
        // files of one import together.
        val clientTaskId = generatePresetId()
        lifecycleScope.launch {
            val sourcePath =
                withContext(Dispatchers.IO) {
                    // The file copy runs on the IO dispatcher. The rest of the coroutine resumes
                    // in lifecycleScope, so it stops if the fragment's lifecycle ends.
                    this@CloneClipVideoFragment.persistSourceVideo(clientTaskId, uri)
                }
            if (sourcePath.isNullOrBlank()) {
                dismissProgress()
                ToastUtils.showShortSafe(
                    AppContextHolder.getContext(),
                    ResourceUtils.getString(R.string.text_timbre_cloneclipaudiofragment_toast_001),
                )
                Logz.tag(TAG).e("原视频保存失败: $uri")
                return@launch
            }

            // Records the copied video as pending right away, so that it is deleted if the view is
            // destroyed or a later step fails before the listener takes it.
            importedMedia =
                ImportedMediaClipResult(
                    fileName = File(sourcePath).name,
                    false,
                    trimmedMediaPath = sourcePath,
                    clientTaskId = clientTaskId,
                )
            trimAudioForCheck(sourcePath, clientTaskId, start, end)
        }
    }

    /**
     * Blank paths and files that do not exist are skipped, and any exception from delete is
     * swallowed.
     */
    private fun deleteFileQuietly(path: String?) {
        if (path.isNullOrBlank()) return
        runCatching { File(path).takeIf { it.exists() }?.delete() }
    }

    private fun cleanupPendingImport() {
        val pending = importedMedia ?: return
        // Cleared before the asynchronous delete, so a second call finds nothing pending and does
        // not queue the same deletions again.
        importedMedia = null
        // The deletes run on the IO dispatcher's executor rather than on the calling thread.
        Dispatchers.IO.asExecutor().execute {
            deleteFileQuietly(pending.detectionAudioPath)
            deleteFileQuietly(pending.previewImagePath)
            deleteFileQuietly(pending.trimmedMediaPath)
        }
    }

    fun pauseTrimmer() {
        _binding?.videoTrimmerView?.pausePlayback()
        _binding?.videoTrimmerView?.setRestoreState(true)
    }

    private fun createClipAudioPath(): String {
        // A new timestamped name for each call, placed in the app cache directory.
        return File(CacheDirs.cachePath(), "clip_audio_${System.currentTimeMillis()}.m4a").absolutePath
    }

    private fun createCoverClipPath(sourceName: String): String {
        // A non-null path from the share helper is used as it is; otherwise the file goes into the
        // cache subfolder generate_cover_clip. Example: the source name "preset_X_4821" gives
        // "preset_X_4821_<millis>.mp4".
        val shareSavedPath = CharacterShareDelegate.buildShareLink(sourceName, "mp4")
        if (shareSavedPath != null) return shareSavedPath

        val outputDir = File(CacheDirs.cachePath(), "generate_cover_clip")
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }
        val fileName = "${sourceName}_${System.currentTimeMillis()}.mp4"
        return File(outputDir, fileName).absolutePath
    }

    private fun trimAudioForCheck(
        songPath: String,
        clientTaskId: String,
        startMs: Long,
        endMs: Long,
    ) {
        // Without a context nothing can be trimmed, so the copied video recorded in importedMedia
        // is deleted at once.
        val ctx = context
        if (ctx == null) {
            cleanupPendingImport()
            return
        }
        val sourceFile = File(songPath)
        // The detection audio sits next to the copied video, so the one delete pass in
        // cleanupPendingImport finds all files of the import.
        val outputDir = sourceFile.parentFile ?: File(CacheDirs.cachePath())
        val outputPath = File(outputDir, "${clientTaskId}_audio_for_check.m4a").absolutePath
        FFmpegAudioTrimmer.trimAudio(
            context = ctx,
            inputUri = sourceFile.toUri(),
            outputPath = outputPath,
            startMs = startMs,
            endMs = endMs,
            completeCallback = { res: TrimResult ->
                if (res.isSuccess && !res.outputFilePath.isNullOrEmpty()) {
                    // On success the progress indicator is left showing. Only the failure paths
                    // below call dismissProgress.
                    val trimmedPath = res.outputFilePath ?: return@trimAudio
                    // Runs inside the trim completion callback and includes the synchronous frame
                    // extraction and metadata read.
                    val clipResult =
                        buildImportedMediaClipResult(
                            sourcePath = songPath,
                            trimmedMediaPath = trimmedPath,
                            clientTaskId = clientTaskId,
                            startMs = startMs,
                            endMs = endMs,
                        )
                    // Stored first, so that a missing listener leads to deletion of the copy, the
                    // audio and the preview through cleanupPendingImport.
                    importedMedia = clipResult
                    val listener = callback
                    if (listener == null) {
                        cleanupPendingImport()
                        return@trimAudio
                    }
                    // Cleared before the hand-off, so that a later onDestroyView does not delete
                    // files that the listener now owns.
                    importedMedia = null
                    listener.onClipResult(ClipResult(trimmedPath, clipResult))
                    return@trimAudio
                }

                dismissProgress()
                cleanupPendingImport()
                ToastUtils.showShortSafe(
                    AppContextHolder.getContext(),
                    ResourceUtils.getString(R.string.text_timbre_cloneclipvideofragment_text_001),
                )
                Logz.tag(TAG).e("检测音频提取失败: ${res.errorMsg}")
            },
        )
    }

    /**
     * Returns null on any failure, such as an unreadable source, no decodable frame or a write
     * error; the file is then simply absent from the result.
     */
    private fun generatePreviewImage(
        songPath: String,
        clientTaskId: String,
        startMs: Long,
    ): String? {
        var retriever: MediaMetadataRetriever? = null
        return runCatching {
                val metadataRetriever = MediaMetadataRetriever()
                metadataRetriever.setDataSource(songPath)
                // Assigned only after setDataSource succeeds, so the release in also covers the
                // success path and any failure after this point.
                retriever = metadataRetriever
                val bitmap = extractPreviewFrame(metadataRetriever, songPath, startMs)
                    ?: error("preview frame unavailable")
                val outputDir = File(songPath).parentFile ?: File(CacheDirs.cachePath())
                val outputFile = File(outputDir, "${clientTaskId}_preview.jpg")
                outputFile.outputStream().use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                    stream.flush()
                }
                bitmap.recycle()
                outputFile.absolutePath
            }
            .getOrNull()
            .also {
                runCatching { retriever?.release() }
            }
    }

    private fun extractPreviewFrame(
        retriever: MediaMetadataRetriever?,
        songPath: String,
        startMs: Long,
    ): Bitmap? {
        // The metadata duration is in milliseconds, and multiplying by 1000 gives microseconds to
        // match getFrameAtTime. Example: "12000" becomes 12,000,000. A missing or unparsable value
        // gives 0, which skips the duration-based candidates.
        val totalDurationMs =
            runCatching {
                    retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull()
                        ?.times(1000)
                }
                .getOrNull()
                ?: 0L
        // Converts the clip start to microseconds, with negative starts clamped to 0. Example:
        // 2500 ms becomes 2,500,000 µs, and the third candidate is 100 ms later at 2,600,000 µs.
        val targetFrameUs = max(startMs, 0L) * 1000L
        // Frame positions to try in order until one decodes.
        val candidateCalls =
            buildList {
                add(targetFrameUs to MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                add(targetFrameUs to MediaMetadataRetriever.OPTION_CLOSEST)
                add(max(targetFrameUs + 100_000L, 0L) to MediaMetadataRetriever.OPTION_CLOSEST)
                add(0L to MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (totalDurationMs > 0L) {
                    // Using the 12,000,000 µs example, the fallback candidates are 6,000,000 µs
                    // for the middle and 11,999,000 µs for near the end.
                    add(max(totalDurationMs / 2L, 1L) to MediaMetadataRetriever.OPTION_CLOSEST)
                    add(max(totalDurationMs - 1_000L, 1L) to MediaMetadataRetriever.OPTION_CLOSEST)
                }
            }
        // The sequence is lazy, so decoding stops at the first candidate that returns a bitmap;
        // thrown exceptions and null frames both move on to the next candidate.
        val previewBitmap =
            candidateCalls
                .asSequence()
                .mapNotNull { (timeUs, option) ->
                    runCatching {
                            retriever?.getFrameAtTime(timeUs, option)
                        }
                        .getOrNull()
                }
                .firstOrNull()
        if (previewBitmap == null) {
            Logz.tag(TAG).w("预览帧提取失败: $songPath")
        }
        return previewBitmap
    }

    private fun readVideoMeta(songPath: String): VideoMeta {
        var retriever: MediaMetadataRetriever? = null
        return runCatching {
                val metadataRetriever = MediaMetadataRetriever()
                metadataRetriever.setDataSource(songPath)
                retriever = metadataRetriever
                // Each field falls back to 0 on its own; any exception instead yields VideoMeta(0,
                // 0, 0) through getOrDefault.
                VideoMeta(
                    durationMs =
                        metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            ?.toLongOrNull()
                            ?: 0L,
                    width =
                        retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                            ?.toIntOrNull()
                            ?: 0,
                    height =
                        retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                            ?.toIntOrNull()
                            ?: 0,
                )
            }
            .getOrDefault(VideoMeta(0L, 0, 0))
            .also {
                runCatching { retriever?.release() }
            }
    }

    private fun buildImportedMediaClipResult(
        sourcePath: String,
        trimmedMediaPath: String,
        clientTaskId: String,
        startMs: Long,
        endMs: Long,
    ): ImportedMediaClipResult {
        val previewImagePath = generatePreviewImage(sourcePath, clientTaskId, startMs)
        val meta = readVideoMeta(sourcePath)
        // The result duration is the selected span clamped at 0. Example: start 2000 and end 10000
        // give 8000, and an end before the start gives 0.
        val durationMs = max(endMs - startMs, 0L)
        // Values supplied by the host activity take precedence. Without that activity the code
        // falls back to the file name, import source type 2, the duration read from metadata and
        // SongApplyTypeEnum.MUSIC.
        val sourcePage = activity as? CloneClipMediaActivity
        val displayName =
            sourcePage?.sourceFileName()?.takeIf { it.isNotBlank() } ?: File(sourcePath).name
        return ImportedMediaClipResult(
            fileName = displayName,
            false,
            sourceEntryLabel = sourcePage?.sourceEntryLabel(),
            importSourceType = sourcePage?.importSourceType() ?: 2,
            sourceUriString = fileUri?.toString().orEmpty(),
            sourceDurationMs = sourcePage?.sourceDurationMs() ?: meta.durationMs,
            clipStartMs = startMs,
            clipEndMs = endMs,
            trimmedMediaPath = sourcePath,
            detectionAudioPath = trimmedMediaPath,
            previewImagePath = previewImagePath,
            durationMs = durationMs,
            mimeType = sourcePage?.sourceMimeType(),
            videoWidth = meta.width,
            videoHeight = meta.height,
            clientTaskId = clientTaskId,
            pageSceneMode =
                sourcePage?.sourcePageSceneMode()
                    ?: SongApplyTypeEnum.MUSIC,
        )
    }

    private fun persistSourceVideo(clientTaskId: String, uri: Uri): String? {
        val ctx = context ?: return null
        // The output name is built from clientTaskId, and any file already at that path is deleted
        // before the copy.
        val outputFile = File(createCoverClipPath(clientTaskId))
        outputFile.parentFile?.mkdirs()
        if (outputFile.exists()) {
            outputFile.delete()
        }

        val copied =
            when (uri.scheme) {
                ContentResolver.SCHEME_CONTENT -> {
                    // Content URIs are copied through VendorGalleryUri. File URIs are
                    // stream-copied and count as copied only when the output exists and is not
                    // empty; every other scheme fails.
                    VendorGalleryUri.copyUriToFile(ctx, uri, outputFile)
                }
                ContentResolver.SCHEME_FILE -> {
                    val inputPath = uri.path ?: return null
                    runCatching {
                        File(inputPath).inputStream().use { input ->
                            outputFile.outputStream().use { output ->
                                input.copyTo(output)
                            }
                        }
                        outputFile.exists() && outputFile.length() > 0L
                    }.getOrDefault(false)
                }
                else -> false
            }
        // On failure the partial output is deleted and null is returned, which startClip reports
        // with a toast.
        if (!copied) {
            runCatching { outputFile.delete() }
            return null
        }
        return outputFile.absolutePath
    }

    private fun generatePresetId(): String {
        // Random.nextInt(1000, 9999) excludes its upper bound, so the suffix ranges from 1000 to
        // 9998, as in "preset_<millis>_4821".
        return "preset_${System.currentTimeMillis()}_${Random.nextInt(1000, 9999)}"
    }

    private fun isGenerateCoverClipMode(): Boolean {
        // False when the fragment is detached or hosted by any other activity, and in that case
        // startClip takes the plain audio-only path.
        return (activity as? CloneClipMediaActivity)?.isGenerateCoverClipMode() == true
    }

    companion object {
        private const val TAG = "CloneClipVideoFragment"
        private const val ARG_FILE_URI = "key_file_uri"
        private const val ARG_CLIP_MIN_MS = "key_clip_min_ms"
        private const val ARG_CLIP_MAX_MS = "key_clip_max_ms"
        private const val ARG_INITIAL_CLIP_START_MS = "key_initial_clip_start_ms"
        private const val ARG_INITIAL_CLIP_END_MS = "key_initial_clip_end_ms"
        private const val ARG_CLIP_DEFAULT_SELECTION_DURATION_MS =
            "key_clip_default_Selection_Duration_Ms"

        /**
         * Each key written here is read back in onViewCreated, so the two places must use the same
         * constants.
         */
        fun newInstance(
            uri: Uri,
            minMs: Long,
            maxMs: Long,
            initialClipStartMs: Long,
            initialClipEndMs: Long,
            defaultSelectionDurationMs: Long,
        ): CloneClipVideoFragment {
            return CloneClipVideoFragment().apply {
                arguments =
                    Bundle().apply {
                        putParcelable(ARG_FILE_URI, uri)
                        putLong(ARG_CLIP_MIN_MS, minMs)
                        putLong(ARG_CLIP_MAX_MS, maxMs)
                        putLong(ARG_INITIAL_CLIP_START_MS, initialClipStartMs)
                        putLong(ARG_INITIAL_CLIP_END_MS, initialClipEndMs)
                        putLong(ARG_CLIP_DEFAULT_SELECTION_DURATION_MS, defaultSelectionDurationMs)
                    }
            }
        }
    }
}
