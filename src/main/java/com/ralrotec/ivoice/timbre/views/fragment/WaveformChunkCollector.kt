package com.ralrotec.ivoice.timbre.views.fragment

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.utils.AudioWaveformUtil
import com.ralrotec.ivoice.utils.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * 单任务采样：直接采集到 waveformAdapter 的各 item（按 startIndex 插入）
 *
 * @property fragment 外层 [CloneClipAudioFragment]，用于访问 waveformAdapter/audioDuration 等状态。
 * @property requiredSampleCount 需要的采样点数（用于日志统计）。
 * @property expectedTotalPoints 期望的总点数（用于日志统计）。
 * @property samplesPerSecond 每秒采样点数（用于日志统计）。
 */
internal class WaveformChunkCollector(
    private val fragment: CloneClipAudioFragment,
    private val requiredSampleCount: Int,
    private val expectedTotalPoints: Int,
    private val samplesPerSecond: Int,
) : FlowCollector<AudioWaveformUtil.WaveformChunk> {

    override suspend fun emit(value: AudioWaveformUtil.WaveformChunk) = BlockTracer2.begin(8222).run {
        collectChunk(value)
    }.also {
        BlockTracer2.end(8222)
    }

    private suspend fun collectChunk(chunk: AudioWaveformUtil.WaveformChunk) = BlockTracer2.begin(8221).run {
        // Chunk handling runs on the main dispatcher because it touches the adapter and fragment
        // state. emit suspends until each chunk has been applied.
        withContext<Unit>(Dispatchers.Main) {
            when (chunk) {
                is AudioWaveformUtil.WaveformChunk.Data -> {
                    logDebug(
                        this,
                        "单任务采集: startIndex=${chunk.startIndex}, size=${chunk.samples.size}",
                    )
                    // Placement follows chunk.startIndex rather than arrival order, so each chunk
                    // lands in its own slots.
                    fragment.waveformAdapter.setSamples(chunk.startIndex, chunk.samples)
                }

                is AudioWaveformUtil.WaveformChunk.Complete -> {
                    // The constructor counts are used only in this summary. Nothing is compared or
                    // retried here.
                    logDebug(
                        this,
                        "波形数据采集完成统计:\n" +
                                "  - waveformAdapter 总 item 数: ${fragment.waveformAdapter.itemCount}\n" +
                                "  - requiredSampleCount: $requiredSampleCount\n" +
                                "  - expectedTotalPoints: $expectedTotalPoints\n" +
                                "  - samplesPerSecond: $samplesPerSecond\n" +
                                "  - 音频时长(ms): ${fragment.audioDuration}\n" +
                                "  - 采集点数: ${chunk.totalSamples} (期望: $expectedTotalPoints)",
                    )
                }

                is AudioWaveformUtil.WaveformChunk.Error -> {
                    // Errors are only logged, and samples already written stay in the adapter.
                    logDebug(this, "采集错误: ${chunk.message}")
                }
            }
        }
    }.also {
        BlockTracer2.end(8221)
    }
}
