package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 *
 * 视频信息回调函数
 */
val VideoInfoCallback: (VideoInfo?) -> Unit = { _ ->
    BlockTracer2.enter(2867)
    BlockTracer2.exit(2867)
}
