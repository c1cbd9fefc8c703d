/*
 * Cuts a time window from a source video and pairs its first video stream with the first audio
 * stream of a separate file, running FFmpegKit asynchronously on the IO dispatcher. The completion
 * and statistics callbacks are bridged into one suspending call that yields a Result holding the
 * output path or an error with a localized message. Progress is reported as a percentage, and
 * cancelling the coroutine cancels the FFmpeg session.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.content.Context
import app.common.ResourceUtils
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.StatisticsCallback
import com.ralrotec.ivoice.common.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

object FFmpegVideoFinalExporter {
    suspend fun export(
        context: Context,
        sourceVideoPath: String,
        audioPath: String,
        outputPath: String,
        clipStartMs: Long,
        clipEndMs: Long,
        progressCallback: ((Int) -> Unit)?
    ): Result<String> = withContext(Dispatchers.IO) {
        val output = File(outputPath)
        output.parentFile?.mkdirs()
        // Removing an old file first means the size check after a successful run only sees this
        // run's output.
        if (output.exists()) output.delete()

        // An end at or before the start becomes 1 ms, which keeps -t positive and the progress
        // division nonzero.
        val durationMs = (clipEndMs - clipStartMs).coerceAtLeast(1L)
        // Because -ss and -t come before the first -i, they trim only the video input, so 1500 to
        // 4000 ms gives "-ss 1.5 -t 2.5". The audio is not trimmed, and -shortest ends the output
        // with the shorter stream.
        val command = arrayOf(
            "-ss", (clipStartMs / 1000.0).toString(),
            "-t", (durationMs / 1000.0).toString(),
            "-i", sourceVideoPath,
            "-i", audioPath,
            "-map", "0:v:0",
            "-map", "1:a:0",
            "-c:a", "aac",
            "-shortest",
            "-movflags", "+faststart",
            "-y",
            outputPath
        )

        // The session is stored outside the block so the cancellation handler can reach it.
        var session: FFmpegSession? = null
        var lastProgress: Int? = null

        suspendCancellableCoroutine<Result<String>> { continuation ->
            session = FFmpegKit.executeWithArgumentsAsync(
                command,
                FFmpegSessionCompleteCallback { completed ->
                    if (!continuation.isActive) return@FFmpegSessionCompleteCallback

                    if (ReturnCode.isSuccess(completed.returnCode)) {
                        // A success code alone is not enough: an empty or missing file is still
                        // reported as a failure.
                        if (output.exists() && output.length() > 0L) {
                            progressCallback?.invoke(100)
                            continuation.resume(Result.success(outputPath))
                        } else {
                            continuation.resume(
                                Result.failure(
                                    IllegalStateException(ResourceUtils.getString4(R.string.text_common_ffmpegvideofinalexporter_text_002))
                                )
                            )
                        }
                    } else {
                        // A missing return code is reported as -1, and at most five output lines
                        // are joined into the message.
                        val code = completed.returnCode?.value ?: -1
                        val logs = completed.output?.lines()?.take(5)?.joinToString("\n") ?: ""
                        continuation.resume(
                            Result.failure(
                                IllegalStateException(
                                    ResourceUtils.getString4(
                                        R.string.text_common_ffmpegvideofinalexporter_text_001,
                                        code,
                                        logs
                                    )
                                )
                            )
                        )
                    }
                },
                null,
                StatisticsCallback { stats ->
                    if (!continuation.isActive) return@StatisticsCallback
                    // progress is capped at 99 until the completion callback reports 100
                    val rawProgress = ((stats.time.toDouble() / durationMs) * 100.0).toInt().coerceIn(0, 99)
                    // Only changes are forwarded, so a stats time of 1250 against a 2500 ms
                    // duration reports 50 once, however many callbacks repeat it.
                    if (lastProgress != rawProgress) {
                        lastProgress = rawProgress
                        progressCallback?.invoke(rawProgress)
                    }
                }
            )

            // After cancellation the completion callback finds the continuation inactive and does
            // not resume it.
            continuation.invokeOnCancellation {
                session?.let { FFmpegKit.cancel(it.sessionId) }
            }
        }
    }
}
