package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import com.zentezo.component.tekiapm.tracer.block.d_2

/**
 *
 * 视频信息回调函数
 */
val VideoInfoCallback: (VideoInfo?) -> Unit = { _ ->
    d_2.h(2867)
    d_2.k(2867)
}
