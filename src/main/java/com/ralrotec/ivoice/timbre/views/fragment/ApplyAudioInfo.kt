/*
 * Pushes decoded audio metadata into the fragment. It stores the duration, then fills the title,
 * formatted duration and optional cover views, and then starts the deferred range seek bar setup.
 * A null info leaves the UI untouched.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import audio.TimeFormatter
import com.ralrotec.ivoice.utils.AudioWaveformUtil

/**
 * 应用音频信息到 UI
 */
internal suspend fun applyAudioInfo(
    audioInfo: AudioWaveformUtil.AudioInfo?,
    fragment: CloneClipAudioFragment
) {
    if (audioInfo != null) {
        fragment.setDuration2(audioInfo.duration)
        fragment.binding.tvTitle.text = audioInfo.title
        fragment.binding.tvDuration.text = TimeFormatter.formatDuration(audioInfo.duration)

        // 显示封面
        audioInfo.coverArt?.let {
            fragment.binding.ivCover.setImageBitmap(it)
        }

        fragment.initRangeSeekBarDeferred()
    }
}
