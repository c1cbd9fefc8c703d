/*
 * Writes the clip progress value to the "dev" log tag at info level, between BlockTracer2 enter
 * and exit calls with id 8201.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.dorvinia.cylavik.lzlogan.Logz

/**
 * 记录裁剪过程中的进度值（progress）。
 */
internal fun CloneClipAudioFragment.logClipProgress(progress: Int) = BlockTracer2.enter(8201).run {
    Logz.tag("dev").i("progress=$progress")
}.also {
    BlockTracer2.exit(8201)
}
