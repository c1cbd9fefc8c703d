package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 标准结果回调 - 打印结果日志
 */
val TrimResultLogger = FFmpegAudioTrimmer.CompletionListener { result: FFmpegAudioTrimmer.TrimResult ->
    BlockTracer2.enter(2751)
    // Success logs outputPath at debug level; failure logs errorMessage at error level instead.
    if (result.isSuccess) {
        Log.d("FFmpegAudioTrimmerUsage", "裁剪成功: ${result.outputPath}")
    } else {
        Log.e("FFmpegAudioTrimmerUsage", "裁剪失败: ${result.errorMessage}")
    }
    BlockTracer2.exit(2751)
}
