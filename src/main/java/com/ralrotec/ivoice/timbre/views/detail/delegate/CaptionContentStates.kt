/*
 * Turns a caption's resource status, the global player state and this card's own audio-loading
 * flag into one content state. The resource status is checked first. The local flag only counts
 * when no status has already decided the result.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.model.CaptionResourceStatus

/**
 * 将文案资源状态、全局播放状态与当前卡片的音频加载标记映射为内容态。
 *
 * 规则：
 * 1. 依次判断资源状态的生成中、音频加载中与失败态。
 * 2. 否则当前卡片处于音频加载中且全局播放器处于 LOADING/READY 时，显示“音频加载中”。
 * 3. 其余情况回落为成功态。
 */
fun resolveContentState(
    resourceStatus: CaptionResourceStatus,
    playbackState: PlaybackState,
    isAudioLoading: Boolean
): CaptionContentState {
    BlockTracer2.enter(7346)
    val contentState = when {
        resourceStatus == CaptionResourceStatus.GENERATING -> {
            CaptionContentState.GENERATING
        }

        resourceStatus == CaptionResourceStatus.AUDIO_LOADING -> {
            CaptionContentState.AUDIO_LOADING
        }

        resourceStatus == CaptionResourceStatus.FAILED -> {
            CaptionContentState.FAILED
        }

        // Reached only when the status is none of the three above. For example, isAudioLoading
        // true with a player state other than LOADING or READY falls through to SUCCESS, and so
        // does isAudioLoading false.
        isAudioLoading && playbackState.isPlaybackActive() -> {
            CaptionContentState.AUDIO_LOADING
        }

        else -> {
            CaptionContentState.SUCCESS
        }
    }
    BlockTracer2.exit(7346)
    return contentState
}

/**
 * 判断全局播放器状态是否处于 `LOADING` 或 `READY`。
 */
fun PlaybackState.isPlaybackActive(): Boolean {
    BlockTracer2.enter(7347)
    val active = this == PlaybackState.LOADING || this == PlaybackState.READY
    BlockTracer2.exit(7347)
    return active
}
