/*
 * Holds two collectors that write waveform sample chunks into the fragment's waveformAdapter on
 * the main thread. SingleTaskWaveformChunkCollector places each Data chunk at its own startIndex
 * and only logs on Complete and Error. WaveformChunkCollector handles the second phase, from the
 * middle to the end. It places chunks the same way and adds their sizes to the shared
 * secondHalfCollected counter. On Complete it sums that counter with the first phase's counter for
 * a statistics log. Apart from the fragment and the two counters, its constructor values are used
 * only in log text.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.utils.AudioWaveformUtil
import com.ralrotec.ivoice.utils.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import com.ralrotec.ivoice.utils.LogUtil
import kotlin.jvm.internal.Ref

/**
 * 单任务采样：直接采集到 waveformAdapter 的各 item（按 startIndex 插入）
 *
 * @property fragment 外层 [CloneClipAudioFragment]，用于访问 waveformAdapter/audioDuration 等状态。
 * @property requiredSampleCount 需要的采样点数（用于日志统计）。
 * @property expectedTotalPoints 期望的总点数（用于日志统计）。
 * @property samplesPerSecond 每秒采样点数（用于日志统计）。
 */
internal class SingleTaskWaveformChunkCollector(
    private val fragment: CloneClipAudioFragment,
    private val requiredSampleCount: Int,
    private val expectedTotalPoints: Int,
    private val samplesPerSecond: Int,
) : FlowCollector<AudioWaveformUtil.WaveformChunk> {

    /**
     * Delegates to collectChunk between enter and exit calls that share id 8222.
     */
    override suspend fun emit(value: AudioWaveformUtil.WaveformChunk) = BlockTracer2.enter(8222).run {
        collectChunk(value)
    }.also {
        BlockTracer2.exit(8222)
    }

    private suspend fun collectChunk(chunk: AudioWaveformUtil.WaveformChunk) = BlockTracer2.enter(8221).run {
        // Because withContext suspends until the block finishes, emit returns only after the
        // adapter update, so the upstream flow waits for each chunk.
        withContext<Unit>(Dispatchers.Main) {
            when (chunk) {
                is AudioWaveformUtil.WaveformChunk.Data -> {
                    logDebug(
                        this,
                        "单任务采集: startIndex=${chunk.startIndex}, size=${chunk.samples.size}",
                    )
                    // The chunk's startIndex is used directly as the adapter position, with no
                    // offset or mirroring.
                    fragment.waveformAdapter.updateSamples(chunk.startIndex, chunk.samples)
                }

                is AudioWaveformUtil.WaveformChunk.Complete -> {
                    // Complete only logs statistics and changes no state.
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
                    logDebug(this, "采集错误: ${chunk.message}")
                }
            }
        }
    }.also {
        BlockTracer2.exit(8221)
    }
}

/**
 * 第二阶段(中间->结尾)波形块收集器
 */
class WaveformChunkCollector(
    private val fragment: CloneClipAudioFragment,
    private val secondHalfCollected: Ref.IntRef,
    private val secondHalfSamples: Int,
    private val firstHalfCollected: Ref.IntRef,
    private val requiredSampleCount: Int,
    private val expectedTotalPoints: Int,
    private val samplesPerSecond: Int,
    private val firstHalfSamples: Int,
) : FlowCollector<AudioWaveformUtil.WaveformChunk> {
    /**
     * Uses the same enter/exit bracketing as the other collectors, but written as explicit calls.
     */
    override suspend fun emit(value: AudioWaveformUtil.WaveformChunk) {
        BlockTracer2.enter(8242)
        handleChunk(value)
        BlockTracer2.exit(8242)
    }

    private suspend fun handleChunk(chunk: AudioWaveformUtil.WaveformChunk) {
        BlockTracer2.enter(8241)
        // The main-thread block has its own nested tracer id, 8237, inside the outer 8241.
        withContext(Dispatchers.Main) {
            BlockTracer2.enter(8237)
            when (chunk) {
                is AudioWaveformUtil.WaveformChunk.Data -> {
                    // 实时更新波形数据（从中间开始往后填充）
                    LogUtil.logDebug(this, "第二阶段(中间->结尾): startIndex=${chunk.startIndex}, size=${chunk.samples.size}")
                    // Unlike the first phase, the samples keep their order and go straight to
                    // startIndex.
                    fragment.waveformAdapter.updateSamples(chunk.startIndex, chunk.samples)
                    // This counter only accumulates. Complete does not overwrite it, so the logged
                    // second-phase count, which is chunk.totalSamples, can differ from the value
                    // used in the total.
                    secondHalfCollected.element += chunk.samples.size
                }

                is AudioWaveformUtil.WaveformChunk.Complete -> {
                    LogUtil.logDebug(
                        this,
                        "第二阶段(中间->结尾)完成: 采集了 ${chunk.totalSamples} 个采样点, 期望 $secondHalfSamples 个"
                    )

                    // 打印最终统计信息
                    val actualItemCount = fragment.waveformAdapter.itemCount
                    // The first-phase value is read as it stands when this Complete arrives. If
                    // the first phase reported Complete, that value is its reported total rather
                    // than the number of placed samples.
                    val actualTotalSamples = firstHalfCollected.element + secondHalfCollected.element

                    LogUtil.logDebug(
                        this, """
                波形数据采集完成统计:
                  - waveformAdapter 总 item 数: $actualItemCount
                  - requiredSampleCount: $requiredSampleCount
                  - expectedTotalPoints: $expectedTotalPoints
                  - samplesPerSecond: $samplesPerSecond
                  - 音频时长(ms): ${fragment.audioDuration}
                  - 第一阶段采集点数: ${firstHalfCollected.element} (期望: $firstHalfSamples)
                  - 第二阶段采集点数: ${chunk.totalSamples} (期望: $secondHalfSamples)
                  - 总采集点数: $actualTotalSamples (期望: $expectedTotalPoints)
            """.trimIndent()
                    )
                }

                is AudioWaveformUtil.WaveformChunk.Error -> {
                    // An error only logs. The counters and adapter keep whatever was written
                    // before it.
                    LogUtil.logDebug(this, "第二阶段采集错误: ${chunk.message}")
                }
            }
            BlockTracer2.exit(8237)
        }
        BlockTracer2.exit(8241)
    }
}
