/*
 * Runs a final video export that mixes an audio track into a source video and writes the result to
 * a destination path, then returns a Result holding the output. When DebugFlags.enabled is set, a
 * Media3 export runs first and FFmpeg is the fallback; otherwise only FFmpeg runs. wrapFailure
 * turns any failure into a ClientVideoExportFailure that records the engine and any fallback
 * chain.
 */
package com.ralrotec.ivoice.works.local

import android.content.Context
import com.ralrotec.ivoice.common.debug.DebugFlags
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.FFmpegVideoFinalExporter
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.Media3VideoFinalExporter
import com.ralrotec.ivoice.utils.logInfoWithTag
import com.ralrotec.ivoice.utils.logWarnWithTag
import callback.BooleanCallback
import java.io.File

object ClientVideoFinalExportCoordinator {
    /**
     * On success the caller gets the exporter's own Result unchanged. On failure it gets a
     * ClientVideoExportFailure, except that a CancellationException or an existing
     * ClientVideoExportFailure passes through as it is.
     */
    suspend fun export(
        context: Context,
        inputPath: String,
        audioPath: String,
        destPath: String,
        audioStart: Long,
        audioEnd: Long,
        callback: BooleanCallback?
    ): Result<String> {
        // Both success logs measure cost from this single start time, so an FFmpeg fallback's
        // costMs also includes the time the failed Media3 attempt took.
        val startTime = System.currentTimeMillis()
        logInfoWithTag(
            "ClientVideoFinalExport",
            "export start source=$inputPath audio=$audioPath output=$destPath start=$audioStart end=$audioEnd"
        )

        // Media3 is tried first; on failure the partial output is removed and FFmpeg is used instead.
        if (DebugFlags.enabled) {
            val media3Result = Media3VideoFinalExporter.export(
                context = context,
                inputPath = inputPath,
                audioPath = audioPath,
                destPath = destPath,
                audioStart = audioStart,
                audioEnd = audioEnd,
                callback = callback
            )
            // The Media3 error is read once and used twice: it decides whether to fall back, and
            // it is later attached as previousError.
            val media3Error = media3Result.exceptionOrNull()

            if (media3Error == null) {
                if (media3Result.isSuccess) {
                    logInfoWithTag(
                        "ClientVideoFinalExport",
                        "media3 export success output=${media3Result.getOrNull()} costMs=${System.currentTimeMillis() - startTime}"
                    )
                }
                return media3Result
            }

            logWarnWithTag(
                "ClientVideoFinalExport",
                "media3 export failed, fallback ffmpeg",
                media3Error
            )
            // runCatching swallows any exception from the deletion, so a failed delete cannot stop
            // the fallback from running.
            runCatching { File(destPath).delete() }
            // The callback is given null before each FFmpeg run, on both the fallback path and the
            // FFmpeg-only path.
            callback?.invoke(null)
            val ffmpegResult = FFmpegVideoFinalExporter.export(
                context = context,
                inputPath = inputPath,
                audioPath = audioPath,
                destPath = destPath,
                audioStart = audioStart,
                audioEnd = audioEnd,
                callback = callback
            )
            if (ffmpegResult.isSuccess) {
                logInfoWithTag(
                    "ClientVideoFinalExport",
                    "ffmpeg export success output=${ffmpegResult.getOrNull()} costMs=${System.currentTimeMillis() - startTime}"
                )
            }
            ffmpegResult.exceptionOrNull()?.let {
                logWarnWithTag(
                    "ClientVideoFinalExport",
                    "ffmpeg export failed output=$destPath",
                    it
                )
            }
            // If FFmpeg also fails, for example with an IOException, the result becomes
            // ClientVideoExportFailure(engine="ffmpeg", fallbackFrom="media3",
            // previousError=media3Error, cause=IOException), which carries both errors.
            return ffmpegResult.wrapFailure(
                engine = "ffmpeg",
                fallbackFrom = "media3",
                previousError = media3Error
            )
        }

        logInfoWithTag("ClientVideoFinalExport", "debug switch forces ffmpeg export")
        callback?.invoke(null)
        val ffmpegResult = FFmpegVideoFinalExporter.export(
            context = context,
            inputPath = inputPath,
            audioPath = audioPath,
            destPath = destPath,
            audioStart = audioStart,
            audioEnd = audioEnd,
            callback = callback
        ).wrapFailure(engine = "ffmpeg")
        if (ffmpegResult.isSuccess) {
            logInfoWithTag(
                "ClientVideoFinalExport",
                "ffmpeg export success output=${ffmpegResult.getOrNull()} costMs=${System.currentTimeMillis() - startTime}"
            )
        }
        ffmpegResult.exceptionOrNull()?.let {
            logWarnWithTag(
                "ClientVideoFinalExport",
                "ffmpeg export failed output=$destPath",
                it
            )
        }
        return ffmpegResult
    }

    /**
     * A success is returned as the same instance. A failure is rewrapped through toExportFailure,
     * which keeps cancellation as it is and does not wrap an error twice.
     */
    fun Result<String>.wrapFailure(
        engine: String,
        fallbackFrom: String? = null,
        previousError: Throwable? = null
    ): Result<String> {
        val error = exceptionOrNull() ?: return this
        return Result.failure(error.toExportFailure(engine, fallbackFrom, previousError))
    }
}
