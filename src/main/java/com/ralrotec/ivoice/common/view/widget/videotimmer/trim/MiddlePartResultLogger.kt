/*
 * Completion callback that logs a debug line only when the trim succeeded; a failed result passes
 * without any log.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 结果处理器 - 打印结果日志
 */
val MiddlePartResultLogger = FFmpegAudioTrimmer.TrimCompleteCallback { result: FFmpegAudioTrimmer.TrimResult ->
    BlockTracer2.enter(2838)
    if (result.isSuccess) {
        Log.d("Trim", "裁剪中间部分成功")
    }
    BlockTracer2.exit(2838)
}
