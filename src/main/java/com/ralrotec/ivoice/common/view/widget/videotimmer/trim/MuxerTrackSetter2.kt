/*
 * Internal two-argument callback whose body matches MuxerTrackSetter1 apart from its tracer id. It
 * copies the track index and started flag into the shared Ref holders, replacing earlier values.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 设置Muxer轨道的回调
 */
internal class MuxerTrackSetter2(
    private val muxerTrackIndex: Ref.IntRef,
    private val muxerStarted: Ref.BooleanRef
) : Lambda<Unit>(2), Function2<Int, Boolean, Unit> {
    override fun invoke(trackIndex: Int, started: Boolean) {
        BlockTracer2.enter(2671)
        muxerTrackIndex.element = trackIndex
        muxerStarted.element = started
        BlockTracer2.exit(2671)
    }
}
