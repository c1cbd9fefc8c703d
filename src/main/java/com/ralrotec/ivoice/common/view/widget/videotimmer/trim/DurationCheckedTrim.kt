/*
 * Checks a reported audio duration before trimming inputUri between the startTimeMs and endTimeMs
 * fixed at construction. A null duration, or an endTimeMs past the total, logs an error and shows
 * a toast. Only when the end fits is a timestamped mp3 path built and trimAudio started with
 * TrimProgressLogger and TrimResultLogger.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlin.jvm.internal.Lambda

/**
 * 带时长检查的裁剪
 */
 class DurationCheckedTrim(
    val context: Context,
     val endTimeMs: Long,
    private val inputUri: Uri,
    private val startTimeMs: Long
) : Lambda<Unit>(1), Function1<Long?, Unit> {
    override fun invoke(durationMs: Long?) {
        BlockTracer2.enter(2752)
        if (durationMs == null) {
            Log.e("FFmpegAudioTrimmerUsage", "无法获取音频时长")
            Toast
                .makeText(context, "无法读取音频文件", Toast.LENGTH_SHORT)
                .show()
            BlockTracer2.exit(2752)
        } else {
            val totalDurationMs = durationMs.toLong()
            Log.d("FFmpegAudioTrimmerUsage", "音频总时长: ${totalDurationMs}ms")
            // The end may equal the total: with 60000 ms of audio, an endTimeMs of 60000 passes
            // and 60001 is rejected.
            if (endTimeMs > totalDurationMs) {
                Log.e("FFmpegAudioTrimmerUsage", "结束时间超出音频总时长")
                Toast
                    .makeText(context, "结束时间超出音频总时长", Toast.LENGTH_SHORT)
                    .show()
                BlockTracer2.exit(2752)
            } else {
                // The current time in the name gives trims made at different milliseconds distinct
                // file names.
                val outputFileName = "checked_trim_${System.currentTimeMillis()}.mp3"
                val outputPath = FFmpegAudioTrimmer.outputFilePath(context, outputFileName)
                FFmpegAudioTrimmer.trimAudio(
                    context,
                    inputUri,
                    outputPath,
                    startTimeMs,
                    endTimeMs,
                    TrimProgressLogger,
                    TrimResultLogger
                )
                BlockTracer2.exit(2752)
            }
        }
    }
}
