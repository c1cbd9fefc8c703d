/*
 * Merges the video track of one file with the audio track of another into a new MP4 on the IO
 * dispatcher, and returns the output path in a Result. The audio is checked first. An AAC input is
 * muxed as it is. Any other input, or one that cannot be read, is converted to an m4a/aac file
 * through FFmpegAudioConverter, whose callback is bridged to the suspended coroutine. Muxing then
 * opens two MediaExtractors and a MediaMuxer, copies all video samples and then all audio samples,
 * carries over the source rotation and releases everything. Failures from each stage pass through
 * toExportFailure with a stage label, and a converted audio file is deleted after the mux attempt.
 */
package com.ralrotec.ivoice.works.local

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import com.ralrotec.ivoice.R
import app.common.ResourceUtils
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.FFmpegAudioConverter
import com.ralrotec.ivoice.utils.logDebugWithTag
import com.ralrotec.ivoice.utils.logErrorWithTag
import com.ralrotec.ivoice.utils.logInfoWithTag
import com.ralrotec.ivoice.utils.logWarnWithTag
import java.io.File
import java.nio.ByteBuffer
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The object holds no fields. Each merge keeps its extractors, muxer and paths in locals.
 */
internal object ClientVideoMergeCoordinator {
    /**
     * Callers get Result.success(outputPath), or a failure whose error has passed through
     * toExportFailure. The label is "ffmpeg_audio" when audio preparation fails and "muxer" when
     * preparing the output or muxing throws. Because the work is switched to Dispatchers.IO, it
     * may be called from the main thread.
     */
    suspend fun mergeVideoWithAudio(
        context: Context,
        videoPath: String,
        audioPath: String,
        outputPath: String
    ): Result<String> = withContext(Dispatchers.IO) {
        val startAt = System.currentTimeMillis()
        logInfoWithTag(
            "ClientVideoMergeCoordinator",
            "merge start: videoPath=$videoPath, audioPath=$audioPath, outputPath=$outputPath"
        )
        // prepareAudioPath already wraps its work in runCatching, so a conversion error arrives
        // here as a failed Result rather than as an exception, and it is routed to onFailure.
        prepareAudioPath(context, audioPath).fold(
            onSuccess = { preparedAudioPath ->
                runCatching {
                    prepareOutputPath(outputPath)
                    muxTracks(
                        videoPath = videoPath,
                        audioPath = preparedAudioPath,
                        outputPath = outputPath,
                        coroutineContext = currentCoroutineContext()
                    )
                    logInfoWithTag(
                        "ClientVideoMergeCoordinator",
                        "merge success: outputPath=$outputPath, size=${File(outputPath).length()}, " +
                            "preparedAudioPath=$preparedAudioPath, costMs=${System.currentTimeMillis() - startAt}"
                    )
                    outputPath
                }.also {
                    // A converted temporary audio file is removed once muxing is done.
                    if (preparedAudioPath != audioPath) {
                        // also runs on both the success and the failure Result, and a delete error
                        // is swallowed so it cannot change the merge outcome.
                        runCatching { File(preparedAudioPath).delete() }
                    }
                }.recoverCatching { throwable ->
                    throw toExportFailure(throwable, "muxer")
                }
            },
            onFailure = { throwable ->
                logWarnWithTag(
                    "ClientVideoMergeCoordinator",
                    "prepare audio failed before mux, audioPath=$audioPath, " +
                        "costMs=${System.currentTimeMillis() - startAt}",
                    throwable
                )
                Result.failure(
                    toExportFailure(throwable, "ffmpeg_audio")
                )
            }
        )
    }

    /**
     * Returns the input path when its first audio track is AAC, otherwise the path of the
     * converted m4a. Any throw, including a conversion failure resumed as an exception, becomes a
     * failed Result.
     */
    private suspend fun prepareAudioPath(context: Context, audioPath: String): Result<String> {
        return runCatching {
            if (isAacAudio(audioPath)) {
                logDebugWithTag("ClientVideoMergeCoordinator", "audio path is muxer friendly: $audioPath")
                audioPath
            } else {
                logInfoWithTag("ClientVideoMergeCoordinator", "audio path needs convert to m4a: $audioPath")
                convertAudioToM4a(context, audioPath)
            }
        }
    }

    /**
     * Creates missing parent directories and removes any existing file so the muxer writes a fresh
     * one. The results of mkdirs and delete are not checked, so such a problem surfaces later when
     * the muxer opens the path.
     */
    private fun prepareOutputPath(outputPath: String) {
        val outputFile = File(outputPath)
        outputFile.parentFile?.mkdirs()
        if (outputFile.exists()) {
            outputFile.delete()
        }
    }

    /**
     * Copies the first video track of videoPath and the first audio track of audioPath into an
     * MPEG-4 file. MediaMuxer fixes the order: both tracks are added and the orientation hint is
     * set before start, and samples are written only after it. Throws on a missing track, an I/O
     * error or detected cancellation.
     */
    private fun muxTracks(
        videoPath: String,
        audioPath: String,
        outputPath: String,
        coroutineContext: CoroutineContext
    ) {
        var videoExtractor: MediaExtractor? = null
        var audioExtractor: MediaExtractor? = null
        var muxer: MediaMuxer? = null
        // Set only after both tracks are fully copied; it decides whether a failure of muxer.stop
        // is reported.
        var samplesWritten = false
        try {
            videoExtractor = MediaExtractor().apply { setDataSource(videoPath) }
            audioExtractor = MediaExtractor().apply { setDataSource(audioPath) }

            val videoTrackIndex = findTrackIndex(videoExtractor, "video/")
            // check throws IllegalStateException with a localized message when no track's MIME
            // type starts with "video/". The audio check below works the same way.
            check(videoTrackIndex >= 0) { ResourceUtils.getString(R.string.video_merge_failure_no_video_track) }
            val audioTrackIndex = findTrackIndex(audioExtractor, "audio/")
            check(audioTrackIndex >= 0) { ResourceUtils.getString(R.string.video_merge_failure_no_audio_track) }

            videoExtractor.selectTrack(videoTrackIndex)
            audioExtractor.selectTrack(audioTrackIndex)

            val videoFormat = videoExtractor.getTrackFormat(videoTrackIndex)
            val audioFormat = audioExtractor.getTrackFormat(audioTrackIndex)
            // Rotation comes from container metadata rather than from the track format. For
            // example, a clip stored with rotation 90 yields 90, which is written back as the
            // orientation hint.
            val rotationDegrees = getVideoRotation(videoPath)

            logInfoWithTag(
                "ClientVideoMergeCoordinator",
                "mux start: videoTrack=$videoTrackIndex, " +
                    "audioTrack=$audioTrackIndex, " +
                    "videoFormat=$videoFormat, " +
                    "audioFormat=$audioFormat, " +
                    "rotation=$rotationDegrees, " +
                    "outputPath=$outputPath"
            )

            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val muxerVideoTrack = muxer.addTrack(videoFormat)
            val muxerAudioTrack = muxer.addTrack(audioFormat)

            if (rotationDegrees != 0) {
                muxer.setOrientationHint(rotationDegrees)
            }

            muxer.start()

            // Video is copied in full before audio starts, and each call returns the number of
            // samples it wrote for its track.
            val videoSampleCount = copyTrackSamples(videoExtractor, muxer, muxerVideoTrack, "video", coroutineContext)
            val audioSampleCount = copyTrackSamples(audioExtractor, muxer, muxerAudioTrack, "audio", coroutineContext)
            samplesWritten = true
            logInfoWithTag(
                "ClientVideoMergeCoordinator",
                "mux finish: videoSamples=$videoSampleCount, audioSamples=$audioSampleCount, outputPath=$outputPath"
            )
        } finally {
            // stop is attempted even if start never ran. Its error is rethrown only when all
            // samples were written. After an earlier failure, the original exception therefore
            // propagates instead of a stop error, while on success a failed stop still fails the
            // merge.
            val stopResult = runCatching { muxer?.stop() }
            // Each release is wrapped separately so that one failing release does not skip the
            // others.
            runCatching { muxer?.release() }
            runCatching { videoExtractor?.release() }
            runCatching { audioExtractor?.release() }
            if (samplesWritten) stopResult.getOrThrow()
        }
    }

    /**
     * Reads the selected track in order and writes each sample to muxer track trackIndex with its
     * timestamp and flags. It stops when readSampleData reports end of stream, and returns how
     * many samples it wrote.
     */
    private fun copyTrackSamples(
        extractor: MediaExtractor,
        muxer: MediaMuxer,
        trackIndex: Int,
        trackType: String,
        coroutineContext: CoroutineContext
    ): Int {
        // One 1 MiB direct buffer is reused for every sample, and each read overwrites it from
        // offset 0.
        val buffer = ByteBuffer.allocateDirect(1024 * 1024)
        val bufferInfo = MediaCodec.BufferInfo()
        var sampleCount = 0
        var lastPresentationTimeUs = 0L
        while (true) {
            // ensureActive throws CancellationException once the caller's job is cancelled, which
            // ends the loop between two samples.
            coroutineContext.ensureActive()
            bufferInfo.offset = 0
            bufferInfo.size = extractor.readSampleData(buffer, 0)
            // A negative size means there are no more samples. For example, a 300-sample track
            // returns 300 on the 301st read.
            if (bufferInfo.size < 0) {
                bufferInfo.size = 0
                logDebugWithTag(
                    "ClientVideoMergeCoordinator",
                    "copy track finish: trackType=$trackType, sampleCount=$sampleCount, lastPtsUs=$lastPresentationTimeUs"
                )
                return sampleCount
            }
            // Timestamps and flags such as sync-frame markers are copied unchanged, so each track
            // keeps its source timing.
            bufferInfo.presentationTimeUs = extractor.sampleTime
            bufferInfo.flags = extractor.sampleFlags
            muxer.writeSampleData(trackIndex, buffer, bufferInfo)
            sampleCount += 1
            lastPresentationTimeUs = bufferInfo.presentationTimeUs
            // Without advance, readSampleData would return the same sample forever.
            extractor.advance()
        }
    }

    /**
     * Returns the first track whose MIME type starts with mimePrefix, or -1. A track without a
     * MIME key is read as an empty string and never matches a non-empty prefix.
     */
    private fun findTrackIndex(extractor: MediaExtractor, mimePrefix: String): Int {
        for (index in 0 until extractor.trackCount) {
            val mime = extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME).orEmpty()
            if (mime.startsWith(mimePrefix)) {
                return index
            }
        }
        return -1
    }

    /**
     * Returns the rotation metadata in degrees, or 0 when it is missing, is not an integer, or the
     * file cannot be opened. retriever lives outside runCatching so that release still runs after
     * a failure.
     */
    private fun getVideoRotation(videoPath: String): Int {
        var retriever: MediaMetadataRetriever? = null
        return runCatching {
            val opened = MediaMetadataRetriever().apply { setDataSource(videoPath) }
            retriever = opened
            opened.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                ?.toIntOrNull()
                ?: 0
        }.getOrDefault(0).also {
            runCatching { retriever?.release() }
        }
    }

    /**
     * True only when the first audio track's MIME type is AAC. No audio track, another codec or an
     * unopenable file all give false, which sends the input to conversion. The extractor is
     * released either way.
     */
    private fun isAacAudio(audioPath: String): Boolean {
        var extractor: MediaExtractor? = null
        return runCatching {
            val opened = MediaExtractor().apply { setDataSource(audioPath) }
            extractor = opened
            val trackIndex = findTrackIndex(opened, "audio/")
            if (trackIndex < 0) {
                false
            } else {
                val mime = opened.getTrackFormat(trackIndex).getString(MediaFormat.KEY_MIME).orEmpty()
                mime == MediaFormat.MIMETYPE_AUDIO_AAC
            }
        }.getOrDefault(false).also {
            runCatching { extractor?.release() }
        }
    }

    /**
     * Suspends until FFmpeg reports completion through ConvertCallback, then returns the m4a path
     * or throws the callback's IllegalStateException.
     */
    private suspend fun convertAudioToM4a(context: Context, audioPath: String): String {
        return suspendCancellableCoroutine { continuation ->
            val inputFile = File(audioPath)
            // Output goes into client_merge_audio next to the input, or under the cache directory
            // when the path has no parent. For example, /data/rec/voice.wav becomes
            // /data/rec/client_merge_audio/voice.m4a.
            val outputDir = File(inputFile.parentFile ?: context.cacheDir, "client_merge_audio")
            if (!outputDir.exists()) {
                outputDir.mkdirs()
            }
            val outputFile = File(outputDir, inputFile.nameWithoutExtension + ".m4a")
            val outputPath = outputFile.absolutePath
            logInfoWithTag(
                "ClientVideoMergeCoordinator",
                "convert audio to m4a start by ffmpeg: input=$audioPath, outputPath=$outputPath"
            )
            FFmpegAudioConverter.convertAudio(
                context,
                audioPath,
                outputPath,
                "m4a",
                "aac",
                progressCallback = ProgressCallback(audioPath),
                completeCallback = ConvertCallback(
                    continuation = continuation,
                    inputPath = audioPath
                )
            )
        }
    }

    /**
     * Forwards conversion progress to the debug log only.
     */
    private class ProgressCallback(
        private val inputPath: String
    ) : FFmpegAudioConverter.ProgressCallback {
        override fun onProgress(progress: Int) {
            logDebugWithTag("ClientVideoMergeCoordinator", "convert audio to m4a progress=$progress input=$inputPath")
        }
    }

    /**
     * Resumes the suspended convertAudioToM4a call with the converter's outcome.
     */
    private class ConvertCallback(
        private val continuation: CancellableContinuation<String>,
        private val inputPath: String
    ) : FFmpegAudioConverter.CompleteCallback {
        override fun onComplete(result: FFmpegAudioConverter.ConvertResult) {
            val outputPath = result.outputFilePath
            // Success needs both isSuccess and a non-blank output path. Otherwise the error
            // message, or "unknown" when there is none, becomes an IllegalStateException.
            if (result.isSuccess && !outputPath.isNullOrBlank()) {
                logInfoWithTag("ClientVideoMergeCoordinator", "convert audio to m4a success by ffmpeg: output=$outputPath")
                // The isActive check leaves a continuation that is already cancelled or resumed
                // untouched when a late completion arrives.
                if (continuation.isActive) {
                    continuation.resume(outputPath)
                }
            } else {
                val message = result.errorMsg ?: "unknown"
                logErrorWithTag(
                    "ClientVideoMergeCoordinator",
                    "convert audio to m4a failed by ffmpeg: input=$inputPath, error=$message"
                )
                if (continuation.isActive) {
                    continuation.resumeWithException(IllegalStateException(message))
                }
            }
        }
    }
}
