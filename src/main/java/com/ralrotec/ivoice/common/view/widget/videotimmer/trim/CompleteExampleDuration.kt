/*
 * Takes an audio duration in milliseconds, possibly null, and trims the opening of the audio at
 * audioUri, at most 30 seconds, into an mp3 output path. A null duration only shows a toast;
 * otherwise the clip bounds are computed and trimAudio runs with QuickStartProgressLogger,
 * QuickStartResultHandler and overwrite turned on.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlin.jvm.internal.Lambda

/**
 * 完整使用示例管理器
 *
 * @param context 上下文
 * @param audioUri 输入音频地址
 */
 class CompleteExampleDuration(
    private val context: Context,
    private val audioUri: Uri
) : Lambda<Unit>(1), Function1<Long?, Unit> {
    override fun invoke(audioDurationMs: Long?) {
        BlockTracer2.enter(2836)
        val durationMs: Long
        // Each branch closes the tracer with the same id that enter opened.
        if (audioDurationMs == null) {
            Toast
                .makeText(context, "无法读取音频文件", Toast.LENGTH_SHORT)
                .show()
            BlockTracer2.exit(2836)
        } else {
            durationMs = audioDurationMs.toLong()
            Log.d("Trim", "音频时长: ${durationMs.formatDuration()}")
            val trimDurationMs: Long = 30000L
            val startTimeMs: Long = 0L
            // Clamps the end to the audio length: a 20000 ms file trims 0 to 20000, and a 90000 ms
            // file trims 0 to 30000.
            val endTimeMs = minOf(trimDurationMs, durationMs)
            val outputPath =
                FFmpegAudioTrimmer.outputFilePath(
                    context,
                    "trimmed".generateFileName("mp3")
                )
            FFmpegAudioTrimmer.trimAudio(
                context = context,
                inputUri = audioUri,
                outputPath = outputPath,
                startTimeMs = startTimeMs,
                endTimeMs = endTimeMs,
                onProgress = QuickStartProgressLogger,
                onComplete = QuickStartResultHandler(context),
                overwrite = true
            )
            BlockTracer2.exit(2836)
        }
    }
}
