package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.d_2

// 回调函数常量定义

/**
 * 标准进度回调 - 打印进度日志
 */
val TrimProgressLogger = FFmpegAudioTrimmer.ProgressListener { progress: Int ->
    d_2.h(2750)
    // Only logs; the progress value is printed as-is with a percent sign.
    Log.d("FFmpegAudioTrimmerUsage", "裁剪进度: $progress%")
    d_2.k(2750)
}
