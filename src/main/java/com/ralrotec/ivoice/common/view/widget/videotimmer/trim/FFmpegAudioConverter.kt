/*
 * Converts an audio file to another codec and container with FFmpegKit and delivers progress and
 * the final result on the main thread. convertAudio first checks that the output path's extension
 * matches the requested format, then queues the job on one background thread. There,
 * convertInBackground validates the input, removes any old output, builds a command string, probes
 * the input's duration and runs the conversion through executeCommand. executeCommand turns the
 * session outcome into a ConvertResult, while onStatistics scales each statistics update against
 * the probed duration into a 0–100 progress value.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.common.ResourceUtils.getString
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback
import com.ralrotec.ivoice.common.R
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors

/**
 * FFmpeg 音频转换工具
 */
object FFmpegAudioConverter {

    /**
     * Single worker thread, so conversions queued here run one after another in submission order
     * rather than in parallel.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * 回到主线程的Handler
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Outcome handed to CompleteCallback: outputFilePath is set only on success and errorMsg only
     * on failure.
     */
    data class ConvertResult(
        val isSuccess: Boolean,
        val outputFilePath: String?,
        val errorMsg: String?,
    )

    /**
     * 进度回调接口（0-100）
     */
    fun interface ProgressCallback {
        // Runs on the main thread with a value already clamped to 0..100; a final 100 is also sent
        // after a verified successful conversion.
        fun onProgress(progress: Int)
    }

    /**
     * 转换完成回调接口
     */
    fun interface CompleteCallback {
        /**
         * Invoked through the main-thread handler for every outcome: early rejection, missing
         * input, FFmpeg failure, exception or success.
         */
        fun onComplete(result: ConvertResult)
    }

    /**
     * 将音频转换为 M4A 格式
     */
    fun convertToM4a(
        context: Context,
        inputPath: String,
        outputPath: String,
        progressCallback: ProgressCallback? = null,
        completeCallback: CompleteCallback, // 完成回调（非空）
        bitrate: Int = 256, // 比特率（默认256）
    ) {
        // Fixes the codec to AAC at 44100 Hz and the format to m4a, so outputPath must end in
        // ".m4a" or convertAudio rejects it.
        convertAudio(
            context = context,
            inputPath = inputPath,
            outputPath = outputPath,
            outputFormat = "m4a",
            audioCodec = "aac",
            bitrate = bitrate,
            sampleRate = 44100,
            progressCallback = progressCallback,
            completeCallback = completeCallback
        )
    }

    /**
     * 转换音频为指定格式
     */
    fun convertAudio(
        context: Context,
        inputPath: String,
        outputPath: String,
        outputFormat: String,
        audioCodec: String = "aac",
        bitrate: Int = 256,
        sampleRate: Int = 44100,
        progressCallback: ProgressCallback? = null,
        completeCallback: CompleteCallback, // 完成回调（非空）
    ) {
        // The "" default gives an empty extension when the path has no dot, e.g. "/a/out" → "",
        // which never matches; "/a/OUT.M4A" → "m4a" matches "m4a" because both sides are
        // lowercased.
        val extensionlower = outputPath.substringAfterLast('.', "").lowercase(Locale.ROOT)
        if (extensionlower != outputFormat.lowercase(Locale.ROOT)) {
            // 格式不正确
            mainHandler.post {
                // The rejection is posted rather than called directly, so the callback still runs
                // on the main thread when convertAudio is called from a worker.
                completeCallback.onComplete(
                    ConvertResult(
                        isSuccess = false,
                        outputFilePath = null,
                        errorMsg = getString(R.string.text_common_ffmpegaudioconverter_text_001, outputFormat)
                    )
                )
            }
            return
        }

        // Everything else runs on the worker, so convertAudio returns at once; the arguments are
        // named because convertInBackground orders its parameters differently.
        executor.execute {
            convertInBackground(
                outputFormat = outputFormat,
                inputPath = inputPath,
                outputPath = outputPath,
                audioCodec = audioCodec,
                bitrate = bitrate,
                sampleRate = sampleRate,
                progressCallback = progressCallback,
                completeCallback = completeCallback,
            )
        }
    }

    /**
     * 在后台执行转换
     */
    private fun convertInBackground(
        inputPath: String,
        outputPath: String,
        audioCodec: String,
        bitrate: Int,
        sampleRate: Int,
        outputFormat: String,
        progressCallback: ProgressCallback?,
        completeCallback: CompleteCallback
    ) {
        try {
            Log.d("FFmpegAudioConverter", "开始转换音频: ${outputFormat}")

            // 检查输入文件
            val inputFile = File(inputPath)
            // A missing input is reported without starting FFmpeg or touching the output path.
            if (!inputFile.exists()) {
                mainHandler.post {
                    completeCallback.onComplete(
                        ConvertResult(
                            isSuccess = false,
                            outputFilePath = null,
                            errorMsg = getString(R.string.text_common_ffmpegaudioconverter_text_002, inputPath)
                        )
                    )
                }
                return
            }

            // 创建输出目录
            val outputFile = File(outputPath)
            // Creates missing parent directories so FFmpeg can write into a folder that did not
            // exist yet.
            outputFile.parentFile?.mkdirs()

            // 删除已存在的输出文件
            if (outputFile.exists()) {
                Log.d("FFmpegAudioConverter", "删除已存在的输出文件")
                // A stale file must go because success is later judged by the output existing and
                // being non-empty; an old file could otherwise pass that check.
                outputFile.delete()
            }

            // 构建 FFmpeg 命令
            val command = buildCommand(
                inputPath, outputPath, audioCodec,
                bitrate, sampleRate
            )

            Log.d("FFmpegAudioConverter", "FFmpeg 命令: $command")

            // 获取音频时长
            val duration = getAudioDuration(inputPath)

            // 执行转换
            val result = executeCommand(command, duration, progressCallback)

            // The result is produced on the worker; only its delivery moves to the main thread.
            mainHandler.post {
                completeCallback.onComplete(result)
            }
        } catch (e: Exception) {
            // Catches anything thrown outside executeCommand's own handling, such as file-system
            // errors, and reports it with the exception message.
            Log.e("FFmpegAudioConverter", "转换音频失败", e)
            mainHandler.post {
                completeCallback.onComplete(
                    ConvertResult(
                        isSuccess = false,
                        outputFilePath = null,
                        errorMsg = getString(R.string.text_common_ffmpegaudioconverter_text_003, e.message)
                    )
                )
            }
        }
    }

    /**
     * 构建 FFmpeg 命令
     */
    private fun buildCommand(
        inputPath: String,
        outputPath: String,
        audioCodec: String,
        bitrate: Int,
        sampleRate: Int,
    ): String {
        // Tokens are joined with spaces, and the paths are wrapped in double quotes so each stays
        // one argument even when it contains spaces.
        val cmd = mutableListOf<String>()

        // 输入文件
        cmd.add("-i")
        cmd.add("\"$inputPath\"")

        // 不处理视频流
        cmd.add("-vn")

        // 音频编码器
        cmd.add("-c:a")
        cmd.add(audioCodec)

        // 比特率
        cmd.add("-b:a")
        // Bitrate is given in kilobits, so 256 becomes "256k".
        cmd.add("${bitrate}k")

        // 采样率
        cmd.add("-ar")
        cmd.add("$sampleRate")

        // 覆盖输出文件
        cmd.add("-y")

        // 输出文件
        cmd.add("\"$outputPath\"")

        // For example "-i "in.mp3" -vn -c:a aac -b:a 256k -ar 44100 -y "out.m4a"". The output path
        // must stay the last token, because extractOutputPath reads it back from there.
        return cmd.joinToString(" ")
    }

    /**
     * 获取音频时长（秒）
     */
    private fun getAudioDuration(inputPath: String): Double {
        return try {
            // Runs ffmpeg with an input and no output; the session's return code is ignored, and
            // only the string taken from it is searched for a duration.
            val session = FFmpegKit.execute("-i \"$inputPath\"")
            val output = session.l() ?: ""

            // 解析时长信息
            val durationRegex = Regex("Duration: (\\d{2}):(\\d{2}):(\\d{2})\\.(\\d{2})")
            val match = durationRegex.find(output)

            if (match != null) {
                val hours = match.groupValues[1].toDouble()
                val minutes = match.groupValues[2].toDouble()
                val seconds = match.groupValues[3].toDouble()
                val centiseconds = match.groupValues[4].toDouble()

                // For example, "Duration: 00:01:05.50" gives 0*3600 + 1*60 + 5 + 50/100 = 65.5
                // seconds.
                hours * 3600 + minutes * 60 + seconds + centiseconds / 100
            } else {
                // No match, or an exception, yields 0.0, which makes onStatistics skip every
                // progress update; only the final 100 can still arrive.
                0.0
            }
        } catch (e: Exception) {
            Log.w("FFmpegAudioConverter", "获取音频时长失败", e)
            0.0
        }
    }

    /**
     * 从命令中提取输出路径
     */
    private fun extractOutputPath(command: String): String {
        // Drops the trailing quote and keeps the text after the last remaining quote, e.g. `... -y
        // "/x/out.m4a"` → `/x/out.m4a`.
        return command.trim().removeSuffix("\"").substringAfterLast("\"")
    }

    /**
     * 执行 FFmpeg 命令
     */
    private fun executeCommand(
        command: String,
        durationSeconds: Double,
        progressCallback: ProgressCallback?
    ): ConvertResult {
        try {
            // 使用 StatisticsCallback 获取进度
            val statsCallback = StatisticsCallback { stats: Statistics ->
                onStatistics(
                    progressCallback, durationSeconds,
                    stats
                )
            }

            Log.d("FFmpegAudioConverter", "执行 FFmpeg 命令: $command")

            // 设置回调
            FFmpegKitConfig.enableStatisticsCallback(statsCallback)

            val session = FFmpegKit.execute(command)
            val returnCode: ReturnCode? = session.m()
            // Falls back to -1 when the session gives no return code; code feeds only the logs and
            // the error message.
            val code = returnCode?.a() ?: -1

            Log.d("FFmpegAudioConverter", "FFmpeg 返回码: $code")

            if (ReturnCode.b(returnCode)) {
                Log.d("FFmpegAudioConverter", "FFmpeg 执行成功")

                // 提取输出文件路径
                val outputPath = extractOutputPath(command)
                val outputFile = File(outputPath)

                // A successful return still counts as a failure unless a non-empty file exists at
                // the path parsed back from the command.
                if (outputFile.exists() && outputFile.length() > 0) {
                    // 在主线程报告完成
                    mainHandler.post {
                        // Posted before the result is returned and later posted by
                        // convertInBackground, so the main thread sees progress 100 before
                        // onComplete.
                        reportComplete(progressCallback)
                    }

                    return ConvertResult(
                        isSuccess = true,
                        outputFilePath = outputPath,
                        errorMsg = null
                    )
                } else {
                    return ConvertResult(
                        isSuccess = false,
                        outputFilePath = null,
                        errorMsg = getString(R.string.text_common_ffmpegaudioconverter_error_001)
                    )
                }
            } else {
                // 提取FFmpeg输出和堆栈跟踪
                val ffmpegOutput = session.l()
                    ?: getString(R.string.text_common_ffmpegaudioconverter_text_004)
                val stackTrace = session.j() ?: ""

                Log.e("FFmpegAudioConverter", "FFmpeg 执行失败")
                Log.e("FFmpegAudioConverter", "返回码: $code")
                Log.e("FFmpegAudioConverter", "输出信息: $ffmpegOutput")
                if (stackTrace.isNotEmpty()) {
                    Log.e("FFmpegAudioConverter", "堆栈跟踪: $stackTrace")
                }
                // 取关键错误信息
                val keyError = ffmpegOutput.lines().take(5).joinToString("\n")
                return ConvertResult(
                    isSuccess = false,
                    outputFilePath = null,
                    errorMsg = getString(R.string.text_common_ffmpegaudioconverter_error_002, code, keyError)
                )
            }
        } catch (e: Exception) {
            Log.e("FFmpegAudioConverter", "执行 FFmpeg 命令异常", e)
            return ConvertResult(
                isSuccess = false,
                outputFilePath = null,
                errorMsg = getString(R.string.text_common_ffmpegaudioconverter_error_003, e.message)
            )
        } finally {
            // 清除回调
            try {
                // Has its own try so that a failure while clearing is only logged and the computed
                // result is still returned.
                FFmpegKitConfig.enableStatisticsCallback(null)
            } catch (e: Exception) {
                Log.w("FFmpegAudioConverter", "禁用统计回调失败", e)
            }
        }
    }

    private fun onStatistics(progressCallback: ProgressCallback?, durationSeconds: Double, stats: Statistics) {
        // Nothing is reported without a callback or when duration probing gave 0.0, which also
        // avoids dividing by zero.
        if (progressCallback != null && durationSeconds > 0) {
            // For example, a statistics value of 30000 with a 60-second duration gives (30000 /
            // 1000.0) / 60 * 100 = 50; anything past the duration is capped at 100 on the next
            // line.
            val progress = ((stats.a() / 1000.0) / durationSeconds * 100).toInt()
            val clampedProgress = progress.coerceIn(0, 100)
            // 在主线程报告进度
            mainHandler.post {
                reportProgress(progressCallback, clampedProgress)
            }
        }
    }

    private fun reportProgress(progressCallback: ProgressCallback, progress: Int) {
        progressCallback.onProgress(progress)
    }

    /**
     * Sends 100 after a verified success, since the last statistics update may land below 100.
     */
    private fun reportComplete(progressCallback: ProgressCallback?) {
        progressCallback?.onProgress(100)
    }

    /**
     * 构建输出文件路径
     */
    fun buildOutputPath(context: Context, fileName: String): String {
        // Converted files go in an app-private "audio_converted" folder under filesDir, created if
        // missing; the path is returned whether or not that file exists.
        val outputDir = File(context.filesDir, "audio_converted")
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }
        return File(outputDir, fileName).absolutePath
    }
}
