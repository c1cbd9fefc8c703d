/*
 * Trims a time range out of an audio or video source with FFmpegKit and writes it to an audio or
 * video file, reporting progress and the final outcome on the main thread. trimAudio checks the
 * range and the output extension, then queues the work on a single-threaded executor, so only one
 * trim runs at a time. runTrimTask turns the Uri into a file path, builds an argument list with
 * buildCommand and runs it through runFfmpegCommand. If a stream-copy run fails with copy-related
 * output, it retries once with re-encoding. Every callback is posted through mainHandler,
 * including early rejections.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.OpenableColumns
import android.util.Log
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback
import com.ralrotec.ivoice.common.R
import app.common.ResourceUtils
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * FFmpeg 音频裁剪工具类
 * 提供高效的音频裁剪功能（支持音频和视频文件输入），支持自定义时间裁剪和进度回调。
 */
object FFmpegAudioTrimmer {

    /** 裁剪完成回调，返回 [TrimResult]（成功/失败、输出路径、错误信息） */
    fun interface TrimCompleteCallback {
        /**
         * Receives the outcome of a trimAudio call on the main thread, whether the call was
         * rejected by validation, failed inside the worker, or finished the FFmpeg run.
         */
        fun onComplete(result: TrimResult)
    }

    /** 裁剪进度回调，progress 为 0-100 */
    fun interface TrimProgressCallback {
        /**
         * Values arrive on the main thread clamped to 0–100; after a successful command 100 is
         * posted, and during a re-encode retry the values can start again from low numbers.
         */
        fun onProgress(progress: Int)
    }

    /**
     * 裁剪结果实体类
     * @property isSuccess 裁剪是否成功
     * @property outputFilePath 裁剪后输出文件路径，失败时为 null
     * @property errorMsg 错误信息，成功时为 null
     */
    data class TrimResult(
        val isSuccess: Boolean,
        val outputFilePath: String?,
        val errorMsg: String?
    )

    /** 主线程 Handler，用于回调派发 */
    private val mainHandler = Handler(Looper.getMainLooper())
    /** 单线程异步任务执行器 */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /** 支持的输出音频格式后缀 */
    private val audioExtensions = setOf("mp3", "m4a", "aac", "wav", "flac", "ogg", "opus", "wma", "amr")
    /** 支持的视频格式后缀 */
    private val videoExtensions = setOf("mp4", "mov", "avi", "mkv", "flv", "wmv", "webm", "3gp")

    /**
     * 异步音频裁剪（直接调用 FFmpeg 命令）
     *
     * @param context Android 上下文
     * @param inputUri 输入音频/视频文件 Uri（支持 file://、content:// 协议）
     * @param outputPath 裁剪后音频输出路径（支持 .mp3/.aac/.m4a/.wav/.flac/.ogg 等）
     * @param startMs 裁剪起始时间（毫秒）
     * @param endMs 裁剪结束时间（毫秒）
     * @param progressCallback 裁剪进度回调（可选）
     * @param completeCallback 裁剪完成回调
     * @param keepOriginalQuality 是否保留原始音频编码（流复制，无损），默认 true
     */
    fun trimAudio(
        context: Context,
        inputUri: Uri,
        outputPath: String,
        startMs: Long,
        endMs: Long,
        progressCallback: TrimProgressCallback? = null,
        completeCallback: TrimCompleteCallback,
        keepOriginalQuality: Boolean = true
    ) {

        // 检查时间范围是否合法
        if (startMs < 0 || endMs <= startMs) {
            // Rejections are posted rather than delivered inline, so the callback still arrives on
            // the main thread after trimAudio has returned; e.g. startMs=5000, endMs=5000 is
            // refused because endMs must be strictly greater.
            mainHandler.post {
                val errorMsg = ResourceUtils.getString(
                    R.string.text_common_ffmpegaudiotrimmer_error_001,
                    startMs, endMs
                )
                completeCallback.onComplete(TrimResult(false, null, errorMsg))
            }
            return
        }

        // 检查输出格式是否支持
        val outputExtension = outputPath.substringAfterLast('.', "").lowercase()
        /**
         * Video extensions are accepted as outputs too, so "out.mp4" passes this check while "out"
         * (no dot) or "out.txt" is rejected.
         */
        val supportedExtensions = audioExtensions + videoExtensions
        if (outputExtension.isEmpty() || !supportedExtensions.contains(outputExtension)) {
            mainHandler.post {
                val errorMsg = ResourceUtils.getString(
                    R.string.text_common_ffmpegaudiotrimmer_error_002,
                    outputExtension, supportedExtensions.joinToString()
                )
                completeCallback.onComplete(TrimResult(false, null, errorMsg))
            }
            return
        }

        // 提交到异步线程执行裁剪任务
        executor.execute {
            // The single-threaded executor runs tasks in submission order, which also keeps the
            // global FFmpegKit statistics callback tied to the one command currently running.
            runTrimTask(
                startMs,
                endMs,
                inputUri,
                context,
                outputPath,
                keepOriginalQuality,
                progressCallback,
                completeCallback
            )
        }
    }

    /**
     * 执行音频裁剪任务（在异步线程中运行）
     */
    private fun runTrimTask(
        startMs: Long,
        endMs: Long,
        inputUri: Uri,
        context: Context,
        outputPath: String,
        keepOriginalQuality: Boolean,
        progressCallback: TrimProgressCallback?,
        completeCallback: TrimCompleteCallback
    ) {
        // Elapsed-realtime timestamps are used only for the timing logs written on success and on
        // failure.
        val startRealtime = SystemClock.elapsedRealtime()
        var localInput: File? = null

        try {
            Log.d("FFmpegAudioTrimmer", "开始裁剪音频: startTimeMs=$startMs, endTimeMs=$endMs")

            val inputPath: String

            // 处理输入 Uri
            when (inputUri.scheme) {
                "file" -> {
                    // FFmpeg is given a plain filesystem path here; a file Uri with no path is
                    // turned into an exception that the catch below reports as a failed result.
                    inputPath = inputUri.path ?: throw IllegalArgumentException(
                        ResourceUtils.getString(
                            R.string.text_common_ffmpegaudiotrimmer_text_001
                        )
                    )
                }

                "content" -> {
                    // Content Uris are copied into the app cache so FFmpeg can read a real path;
                    // the copy is kept in localInput so both the normal path and the catch can
                    // delete it.
                    localInput = copyUriToTempFile(context, inputUri)
                    inputPath = localInput.absolutePath
                }

                else -> throw IllegalArgumentException(
                    ResourceUtils.getString(
                        R.string.text_common_ffmpegaudiotrimmer_text_002,
                        inputUri.scheme
                    )
                )
            }

            // 检查输出文件是否存在，如果存在则删除
            val outputFile = File(outputPath)
            // Removing an existing output before the run means the later exists-and-non-empty
            // check can only see a file written by this run.
            outputFile.parentFile?.mkdirs()
            if (outputFile.exists()) {
                Log.d("FFmpegAudioTrimmer", "输出文件已存在，删除旧文件: $outputPath")
                outputFile.delete()
            }

            // 计算裁剪参数
            val targetDurationMs = endMs - startMs
            // Milliseconds become fractional seconds for FFmpeg, e.g. startMs=2000, endMs=12000
            // gives startSec=2.0 and durationSec=10.0.
            val durationSec = targetDurationMs / 1_000.0
            val startSec = startMs / 1_000.0

            // 判断输入文件类型
            val inputExtension = inputPath.substringAfterLast('.', "").lowercase()
            val outputExtension = outputPath.substringAfterLast('.', "").lowercase()
            // For a content Uri the extension comes from the temp file name, so a source without a
            // usable display name ends in ".tmp" and is not treated as video input.
            val hasVideoInput = videoExtensions.contains(inputExtension)
            val hasAudioOutput = audioExtensions.contains(outputExtension)

            // 执行裁剪（优先使用流复制，如果失败则降级为重新编码）
            val cmd = buildCommand(
                inputPath, outputPath, startSec, durationSec, keepOriginalQuality,
                hasVideoInput, hasAudioOutput
            )
            Log.d("FFmpegAudioTrimmer", "FFmpeg 命令: $cmd")

            // The first attempt uses the caller's keepOriginalQuality, which usually means stream
            // copy; runFfmpegCommand reports failures as a result and does not throw.
            var result = runFfmpegCommand(cmd, durationSec, progressCallback)

            // 如果流复制失败且启用了 keepOriginalQuality，尝试重新编码
            if (!result.isSuccess && keepOriginalQuality && isStreamCopyFailure(result.errorMsg)) {
                Log.w("FFmpegAudioTrimmer", "流复制模式失败，尝试使用重新编码模式")
                Log.w("FFmpegAudioTrimmer", "原始错误: ${result.errorMsg}")

                // 删除可能失败的输出文件
                val failedOutputFile = File(outputPath)
                if (failedOutputFile.exists()) {
                    failedOutputFile.delete()
                }

                // 使用重新编码模式重试
                val retryCmd = buildCommand(
                    inputPath, outputPath, startSec, durationSec, false,
                    hasVideoInput, hasAudioOutput
                )
                Log.d("FFmpegAudioTrimmer", "重试 FFmpeg 命令（重新编码）: $retryCmd")

                result = runFfmpegCommand(retryCmd, durationSec, progressCallback)

                if (result.isSuccess) {
                    Log.i("FFmpegAudioTrimmer", "重新编码模式成功")
                } else {
                    Log.e("FFmpegAudioTrimmer", "重新编码模式仍然失败: ${result.errorMsg}")
                }
            }

            // The temporary copy is removed only after all attempts, because the retry reads the
            // same input path.
            localInput?.delete()

            val endRealtime = SystemClock.elapsedRealtime()
            val totalMs = endRealtime - startRealtime
            Log.i(
                "FFmpegAudioTrimmer", "音频裁剪流程完成: success=${result.isSuccess}, " +
                    "targetDurationMs=$targetDurationMs, totalElapsedMs=$totalMs, " +
                    "keepOriginalQuality=$keepOriginalQuality, " +
                    "inputExt=$inputExtension, outputExt=$outputExtension"
            )

            // The result from the last attempt is handed over on the main thread; for a successful
            // command this post comes after the 100% progress post, so both run in that order.
            mainHandler.post {
                completeCallback.onComplete(result)
            }
        } catch (e: Exception) {
            Log.e(
                "FFmpegAudioTrimmer",
                "裁剪音频失败: targetDurationMs=${endMs - startMs}, " +
                    "totalElapsedMs=${SystemClock.elapsedRealtime() - startRealtime}",
                e
            )
            // The temporary input is also removed when resolving the Uri, copying or building the
            // command throws.
            localInput?.delete()
            mainHandler.post {
                completeCallback.onComplete(
                    TrimResult(
                        false,
                        null,
                        ResourceUtils.getString(
                            R.string.text_common_ffmpegaudiotrimmer_error_003,
                            e.message ?: "未知错误"
                        )
                    )
                )
            }
        }
    }

    /**
     * Assembles the argument list for one FFmpeg run. The input goes first and the output path
     * goes last, which extractOutputPath relies on. Examples: clip.mp4 to out.mp3 with copying
     * gives "-vn -c:a copy" plus the MP3 options; song.m4a to cut.m4a with copying gives "-c
     * copy"; clip.mp4 to out.mp4 without copying uses libx264 with CRF 23 and AAC audio.
     */
    private fun buildCommand(
        inputPath: String,
        outputPath: String,
        startSec: Double,
        durationSec: Double,
        keepOriginalQuality: Boolean,
        hasVideoInput: Boolean,
        hasAudioOutput: Boolean
    ): List<String> {
        val args = mutableListOf<String>()
        val outputExtension = outputPath.substringAfterLast('.', "").lowercase()
        // FLAC output is never stream-copied; it always goes through appendAudioEncodingArgs.
        val isFlacOutput = hasAudioOutput && outputExtension == "flac"

        // 输入文件
        args += "-i"
        args += inputPath

        // 时间范围（两种模式都使用相同的方式）
        args += "-ss"
        // Because -ss and -t come after -i, FFmpeg applies them to the output: it reads from the
        // start of the input and keeps only durationSec seconds beginning at startSec.
        args += startSec.toString()
        args += "-t"
        args += durationSec.toString()

        // 编码参数
        if (hasVideoInput && hasAudioOutput) {
            Log.d("FFmpegAudioTrimmer", "检测到视频转音频，只提取音频流")
            // -vn drops the video stream, so only audio reaches an audio-only container.
            args += "-vn"
            if (keepOriginalQuality && !isFlacOutput) {
                args += "-c:a"
                args += "copy"
            } else {
                appendAudioEncodingArgs(args, outputPath)
            }
        } else if (keepOriginalQuality && !isFlacOutput) {
            // Audio-to-audio and video-to-video copies keep every stream's codec unchanged, so
            // whether this works depends on the target container accepting those codecs.
            args += "-c"
            args += "copy"
        } else if (videoExtensions.contains(outputExtension)) {
            args += "-c:v"
            args += "libx264"
            args += "-preset"
            args += "fast"
            args += "-crf"
            args += "23"
            args += "-c:a"
            args += "aac"
            args += "-b:a"
            args += "192k"
        } else {
            appendAudioEncodingArgs(args, outputPath)
        }

        // For MP3 outputs, extra metadata and the MP3 muxer's Xing header option are added in both
        // copy and encode modes.
        if (hasAudioOutput && outputExtension == "mp3" && !isFlacOutput) {
            args += "-metadata"
            args += "TLEN="
            args += "-write_xing"
            args += "1"
        }

        // 覆盖输出文件
        args += "-y"
        // 输出文件
        args += outputPath

        // Each element stays one argument, so a path with spaces reaches FFmpeg whole.
        return args
    }

    /**
     * Picks the audio encoder from the output extension; any extension without its own case, such
     * as wma or amr, falls back to AAC at 192k.
     */
    private fun appendAudioEncodingArgs(args: MutableList<String>, outputPath: String) {
        val extension = outputPath.substringAfterLast('.', "").lowercase()
        when (extension) {
            "mp3" -> {
                args += "-c:a"
                args += "libmp3lame"
                args += "-b:a"
                args += "192k"
            }

            "wav" -> {
                args += "-c:a"
                args += "pcm_s16le"
            }

            "flac" -> {
                // Compression level 0 is FLAC's fastest setting; the audio stays lossless, and
                // only file size and encoding time change.
                args += "-c:a"
                args += "flac"
                args += "-compression_level"
                args += "0"
            }

            "ogg", "opus" -> {
                args += "-c:a"
                args += "libopus"
                args += "-b:a"
                args += "128k"
            }

            "aac", "m4a" -> {
                args += "-c:a"
                args += "aac"
                args += "-b:a"
                args += "192k"
            }

            else -> {
                args += "-c:a"
                args += "aac"
                args += "-b:a"
                args += "192k"
            }
        }
    }

    /**
     * Copies the Uri's content into a uniquely named file in the "ffmpeg_audio_trim" cache folder,
     * keeping the source extension or using ".tmp" when none is found.
     */
    private fun copyUriToTempFile(context: Context, uri: Uri): File {
        val cacheDir =
            File(context.cacheDir, "ffmpeg_audio_trim").apply { if (!exists()) mkdirs() }
        val extension = resolveFileExtension(context, uri)
        val tempFile = File.createTempFile(
            "audio_input_", ".${extension.ifEmpty { "tmp" }}", cacheDir
        )

        // A false return from the copy helper becomes an exception, which runTrimTask turns into a
        // failed result.
        if (!VendorGalleryUri.copyUriToFile(context, uri, tempFile)) {
            throw IllegalArgumentException(
                ResourceUtils.getString(
                    R.string.text_common_ffmpegaudiotrimmer_text_003, uri
                )
            )
        }

        Log.d("FFmpegAudioTrimmer", "创建临时文件: ${tempFile.absolutePath}, size=${tempFile.length()} bytes")
        return tempFile
    }

    /**
     * Returns the extension without its dot, or an empty string for unknown schemes, names without
     * a dot, or any exception, which is logged and not rethrown.
     */
    private fun resolveFileExtension(context: Context, uri: Uri): String {
        var extension = ""
        try {
            when (uri.scheme) {
                "file" -> {
                    val file = File(uri.path ?: "")
                    extension = file.extension
                }

                "content" -> {
                    // The cursor is closed by use; the first row's DISPLAY_NAME is the only source
                    // of the extension for content Uris.
                    context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val colIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (colIndex != -1) {
                                val fullName = cursor.getString(colIndex)
                                extension = fullName.substringAfterLast('.', "")
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.w("FFmpegAudioTrimmer", "获取文件扩展名失败", e)
        }
        return extension
    }

    @Suppress("DEPRECATION")
    private fun runFfmpegCommand(
        command: List<String>,
        totalDurationSec: Double,
        progressCallback: TrimProgressCallback?
    ): TrimResult {
        return try {
            val statisticsCallback = StatisticsCallback { stats ->
                reportStatisticsProgress(
                    progressCallback, totalDurationSec, stats
                )
            }
            Log.d("FFmpegAudioTrimmer", "执行 FFmpeg 命令: $command")
            // The statistics callback is global to FFmpegKit, so it is registered just before the
            // run and set back to null in finally, even when the run throws.
            FFmpegKitConfig.enableStatisticsCallback(statisticsCallback)

            val commandStartedAt = SystemClock.elapsedRealtime()
            val session = FFmpegKit.executeWithArguments(command.toTypedArray())
            val commandElapsedMs = SystemClock.elapsedRealtime() - commandStartedAt
            val returnCode = session.returnCode
            // A missing return code is logged as -1; ReturnCode.isSuccess treats it as a failure.
            val returnCodeValue = returnCode?.value ?: -1

            Log.d("FFmpegAudioTrimmer", "FFmpeg 返回码: $returnCodeValue")
            Log.i(
                "FFmpegAudioTrimmer",
                "FFmpeg 裁剪命令完成: mode=${if (command.joinToString(" ").contains("-c copy")) "stream_copy" else "reencode"}, " +
                    "targetDurationMs=${(totalDurationSec * 1000).toLong()}, " +
                    "commandElapsedMs=$commandElapsedMs, " +
                    "returnCode=$returnCodeValue"
            )

            if (ReturnCode.isSuccess(returnCode)) {
                Log.d("FFmpegAudioTrimmer", "FFmpeg 执行成功")
                // The output path is read back from the last argument, where buildCommand always
                // puts it.
                val outputPath = extractOutputPath(command)
                val outputFile = File(outputPath)
                // A success code with no output or a zero-byte output is still reported as a
                // failure.
                if (outputFile.exists() && outputFile.length() > 0) {
                    mainHandler.post { notifyProgressDone(progressCallback) }
                    TrimResult(true, outputPath, null)
                } else {
                    TrimResult(
                        false,
                        null,
                        ResourceUtils.getString(R.string.text_common_ffmpegaudioconverter_error_001)
                    )
                }
            } else {
                val errOutput = session.output ?: ResourceUtils.getString(
                    R.string.text_common_ffmpegaudioconverter_text_004
                )
                val failStackTrace = session.failStackTrace ?: ""
                Log.e("FFmpegAudioTrimmer", "FFmpeg 执行失败")
                Log.e("FFmpegAudioTrimmer", "返回码: $returnCodeValue")
                Log.e("FFmpegAudioTrimmer", "输出信息: $errOutput")
                if (failStackTrace.isNotEmpty()) {
                    Log.e("FFmpegAudioTrimmer", "堆栈跟踪: $failStackTrace")
                }
                // Only the last five lines of FFmpeg output go into the error message; the full
                // output is logged above.
                val simplifiedError =
                    errOutput.lines().takeLast(5).joinToString(separator = "\n")
                TrimResult(false, null, ResourceUtils.getString(R.string.text_common_ffmpegaudioconverter_error_002, returnCodeValue, simplifiedError))
            }
        } catch (error: Exception) {
            Log.e("FFmpegAudioTrimmer", "执行 FFmpeg 命令异常", error)
            TrimResult(
                false,
                null,
                ResourceUtils.getString(
                    R.string.text_common_ffmpegaudioconverter_error_003, error.message
                )
            )
        } finally {
            try {
                @Suppress("DEPRECATION") FFmpegKitConfig.enableStatisticsCallback(null)
            } catch (e: Exception) {
                Log.w("FFmpegAudioTrimmer", "禁用统计回调失败", e)
            }
        }
    }

    /**
     * 检测是否为流复制失败错误
     */
    private fun isStreamCopyFailure(errorMsg: String?): Boolean {
        // A null message never triggers the re-encode retry.
        if (errorMsg == null) return false

        // 检测流复制相关的错误关键词
        val streamCopyErrorPatterns = listOf(
            "Error initializing output stream",
            "stream copy",
            "Stream mapping",
            "Codec for stream",
            "could not find codec parameters",
            "Invalid data found when processing input",
            "Encoder .* not found",
            "muxer does not support",
            "does not match the muxer",
            "Tag .* incompatible"
        )

        // A case-insensitive substring match on any single pattern is enough to treat the failure
        // as copy-related.
        return streamCopyErrorPatterns.any { pattern ->
            errorMsg.contains(pattern, ignoreCase = true)
        }
    }

    /**
     * Turns FFmpeg's processed media time into a percentage of the target duration. With
     * durationSec=10.0 and a statistics time of 4500 ms, the result is 4.5 / 10 * 100 = 45.
     */
    private fun reportStatisticsProgress(
        callback: TrimProgressCallback?, totalDurationSec: Double, statistics: Statistics
    ) {
        // The duration guard keeps a zero or negative duration from reaching the division below.
        if (callback == null || totalDurationSec <= 0) return
        val currentTimeMs = statistics.time.toDouble()
        val percent = ((currentTimeMs / 1_000.0) / totalDurationSec * 100).toInt()
        // Values are clamped to 0–100 before posting, because the processed time can run past the
        // target duration.
        mainHandler.post { notifyProgress(callback, percent.coerceIn(0, 100)) }
    }

    private fun notifyProgress(callback: TrimProgressCallback, percent: Int) = callback.onProgress(percent)

    /**
     * Returns Unit when no progress callback was supplied, so the expression-bodied function has
     * one type.
     */
    private fun notifyProgressDone(callback: TrimProgressCallback?) = callback?.onProgress(100) ?: Unit

    // 输出路径是命令的最后一个参数
    private fun extractOutputPath(command: List<String>): String =
        command.lastOrNull() ?: ""
}
