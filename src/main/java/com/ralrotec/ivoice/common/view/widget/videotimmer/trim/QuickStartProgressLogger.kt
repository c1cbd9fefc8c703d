/*
 * Singleton progress callback that writes each reported progress value to the debug log as a
 * percentage, with no other effect.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 进度回调日志器
 *
 */
object QuickStartProgressLogger : FFmpegAudioTrimmer.TrimProgressCallback {
    override fun onProgress(progress: Int) {
        BlockTracer2.enter(2834)
        Log.d("Trim", "裁剪进度: ${progress}%")
        BlockTracer2.exit(2834)
    }
}
