/*
 * Handles one chunk of a single-pass waveform collection. Data chunks go straight into the adapter
 * at their own startIndex, with no reordering. A Complete chunk only logs the adapter size, the
 * requested counts, the duration and the collected versus expected totals. An Error chunk is only
 * logged.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.ralrotec.ivoice.utils.AudioWaveformUtil
import com.ralrotec.ivoice.utils.LogUtils
import kotlinx.coroutines.CoroutineScope

/**
 * 处理单个波形数据块
 */
internal suspend fun handleWaveformChunk(
    it: CoroutineScope,
    chunk: AudioWaveformUtil.WaveformChunk,
    fragment: CloneClipAudioFragment,
    requiredSampleCount: Int,
    expectedTotalPoints: Int,
    samplesPerSecond: Int
) {
    when (chunk) {
        is AudioWaveformUtil.WaveformChunk.Data -> {
            LogUtils.logDebug(it,
                "单任务采集: startIndex=${chunk.startIndex}, size=${chunk.samples.size}"
            )

            // Unlike the first-half handler, the index is used as given, with no range check and
            // no counter update.
            fragment.waveformAdapter.updateSamples(
                chunk.startIndex,
                chunk.samples
            )
        }

        is AudioWaveformUtil.WaveformChunk.Complete -> {
            LogUtils.logDebug(it,
                "波形数据采集完成统计:\n" +
                        "  - waveformAdapter 总 item 数: ${fragment.waveformAdapter.itemCount}\n" +
                        "  - requiredSampleCount: $requiredSampleCount\n" +
                        "  - expectedTotalPoints: $expectedTotalPoints\n" +
                        "  - samplesPerSecond: $samplesPerSecond\n" +
                        "  - 音频时长(ms): ${fragment.audioDuration}\n" +
                        "  - 采集点数: ${chunk.totalSamples} (期望: $expectedTotalPoints)"
            )

        }

        is AudioWaveformUtil.WaveformChunk.Error -> {
            LogUtils.logDebug(it, "采集错误: ${chunk.message}")
        }
    }
}
