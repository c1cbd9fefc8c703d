/*
 * Given an audio duration, trims the middle half of the audio at audioUri into middle_part.mp3 and
 * reports only success through MiddlePartResultLogger. A null duration just logs an error.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.content.Context
import android.net.Uri
import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlin.jvm.internal.Lambda

/**
 * 获取音频时长后执行裁剪
 *
 * @param context 应用上下文
 * @param audioUri 音频文件URI
 */
 class DurationThenTrim(private val context: Context, private val audioUri: Uri) :
    Lambda<Unit>(1), Function1<Long?, Unit> {
    override fun invoke(durationMs: Long?) {
        BlockTracer2.enter(2839)
        if (durationMs != null) {
            Log.d("Trim", "音频总时长: ${durationMs.toLong()}ms")
            // Integer division truncates: for 120000 ms the clip runs from 30000 to 90000, and for
            // 10 ms it runs from 2 to 7.
            val startTimeMs = durationMs / 4L
            val endTimeMs = durationMs * 3L / 4L
            // The name is fixed, so each run targets the same output path.
            val outputPath = FFmpegAudioTrimmer.outputFilePath(context, "middle_part.mp3")
            FFmpegAudioTrimmer.trimAudio(
                context = context,
                inputUri = audioUri,
                outputPath = outputPath,
                startTimeMs = startTimeMs,
                endTimeMs = endTimeMs,
                onComplete = MiddlePartResultLogger
            )
            BlockTracer2.exit(2839)
        } else {
            Log.e("Trim", "无法获取音频时长")
            BlockTracer2.exit(2839)
        }
    }
}
