/*
 * Completion listener that reports a trim result to the user. A success with a non-null output
 * path logs that path, shows a short toast and calls openOutput. Any other result logs the error
 * message and shows it in a long toast.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 裁剪结果处理器
 *
 * @param context 应用上下文
 */
class QuickStartResultHandler(private val context: Context) :
    FFmpegAudioTrimmer.CompletionListener {
    override fun onComplete(result: FFmpegAudioTrimmer.TrimResult) {
        BlockTracer2.enter(2835)
        // A successful result with a null outputPath falls into the failure branch, which then
        // shows errorMessage.
        if (result.isSuccess && result.outputPath != null) {
            Log.d("Trim", "裁剪成功！")
            Log.d("Trim", "输出文件: ${result.outputPath}")
            Toast
                .makeText(context, "音频裁剪成功", Toast.LENGTH_SHORT)
                .show()
            FFmpegAudioTrimmer.openOutput(context)
        } else {
            Log.e("Trim", "裁剪失败: ${result.errorMessage}")
            Toast
                .makeText(
                    context,
                    "裁剪失败: ${result.errorMessage}",
                    Toast.LENGTH_LONG
                )
                .show()
        }
        BlockTracer2.exit(2835)
    }
}
