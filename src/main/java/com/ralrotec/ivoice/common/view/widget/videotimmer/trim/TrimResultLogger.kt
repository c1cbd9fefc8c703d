package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 标准结果回调 - 打印结果日志
 */
val TrimResultLogger = FFmpegAudioTrimmer.TrimCompleteCallback { result: FFmpegAudioTrimmer.TrimResult ->
    BlockTracer2.enter(2751)
    // Success logs outputFilePath at debug level; failure logs errorMsg at error level instead.
    if (result.isSuccess) {
        Log.d("FFmpegAudioTrimmerUsage", "裁剪成功: ${result.outputFilePath}")
    } else {
        Log.e("FFmpegAudioTrimmerUsage", "裁剪失败: ${result.errorMsg}")
    }
    BlockTracer2.exit(2751)
}
