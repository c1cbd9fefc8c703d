/*
 * Copies a decoded audio info's duration, title and optional cover bitmap into the clip fragment's
 * state and views, then rebuilds the windowed seek bar. A null info changes nothing, but the
 * BlockTracer2 enter and exit calls still run.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.utils.DurationFormatter
import com.ralrotec.ivoice.utils.AudioWaveformUtil

/**
 * 应用音频信息到 UI，并同步初始化窗口 seekbar。
 *
 * 说明：
 * - 更新标题/时长显示、封面替换、窗口化 seekbar 初始化。
 *
 * @param audioInfo 音频信息，为 null 时不做任何更新。
 */
internal fun CloneClipAudioFragment.applyAudioInfo(audioInfo: AudioWaveformUtil.AudioInfo?) = BlockTracer2.enter(8208).run {
    audioInfo?.let { info ->
        audioDuration = info.duration
        binding.tvTitle.text = info.title
        binding.tvDuration.text = DurationFormatter.formatDuration(info.duration)
        // 如果有封面，更新ImageView
        info.coverArt?.let { bitmap ->
            binding.ivCover.setImageBitmap(bitmap)
        }
        // 初始化窗口化 seekbar
        updateSeekBarWindow()
    }
}.also {
    BlockTracer2.exit(8208)
}
