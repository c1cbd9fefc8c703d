/*
 * Function value that logs a video duration in milliseconds; a null duration is ignored.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

// ========== 回调函数定义 ==========
/**
 * 视频时长回调函数
 */
val VideoDurationLogger: (Long?) -> Unit = { durationMs ->
    BlockTracer2.enter(2865)
    if (durationMs != null) {
        Log.d("Trim", "视频时长: ${durationMs}ms")
    }
    BlockTracer2.exit(2865)
}
