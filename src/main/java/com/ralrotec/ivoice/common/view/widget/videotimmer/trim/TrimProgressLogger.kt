/*
 * Progress callback value that logs each progress value as a percentage under the
 * FFmpegAudioTrimmerUsage tag.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

// 回调函数常量定义

/**
 * 标准进度回调 - 打印进度日志
 */
val TrimProgressLogger = FFmpegAudioTrimmer.TrimProgressCallback { progress: Int ->
    BlockTracer2.enter(2750)
    Log.d("FFmpegAudioTrimmerUsage", "裁剪进度: $progress%")
    BlockTracer2.exit(2750)
}
