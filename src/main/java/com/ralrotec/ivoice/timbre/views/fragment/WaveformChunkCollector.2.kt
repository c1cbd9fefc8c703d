package com.ralrotec.ivoice.timbre.views.fragment

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.utils.AudioWaveformUtil
import com.ralrotec.ivoice.utils.LogUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.z0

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
    override suspend fun emit(value: AudioWaveformUtil.WaveformChunk) {
        BlockTracer2.begin(8242)
        handleChunk(value)
        BlockTracer2.end(8242)
    }

    /**
     * Each chunk is applied inside withContext, so emit does not return, and the flow does not
     * produce the next chunk, until the adapter has been updated.
     */
    private suspend fun handleChunk(chunk: AudioWaveformUtil.WaveformChunk) {
        BlockTracer2.begin(8241)
        withContext(z0.c()) {
            BlockTracer2.begin(8237)
            when (chunk) {
                is AudioWaveformUtil.WaveformChunk.Data -> {
                    // 实时更新波形数据（从中间开始往后填充）
                    LogUtil.logDebug(this, "第二阶段(中间->结尾): startIndex=${chunk.startIndex}, size=${chunk.samples.size}")
                    // startIndex is an absolute adapter position, so this half's samples land
                    // after the first half's range.
                    fragment.waveformAdapter.updateSamples(chunk.startIndex, chunk.samples)
                    // This counts the samples actually applied rather than totalSamples, so the
                    // summary reflects what reached the adapter.
                    secondHalfCollected.element += chunk.samples.size
                }

                is AudioWaveformUtil.WaveformChunk.Complete -> {
                    LogUtil.logDebug(
                        this,
                        "第二阶段(中间->结尾)完成: 采集了 ${chunk.totalSamples} 个采样点, 期望 $secondHalfSamples 个"
                    )

                    // 打印最终统计信息
                    val actualItemCount = fragment.waveformAdapter.itemCount
                    // The first half runs in its own coroutine, so its count is whatever it has
                    // reached when this half completes.
                    val actualTotalSamples = firstHalfCollected.element + secondHalfCollected.element

                    LogUtil.logDebug(
                        this, """
                波形数据采集完成统计:
                  - waveformAdapter 总 item 数: $actualItemCount
                  - requiredSampleCount: $requiredSampleCount
                  - expectedTotalPoints: $expectedTotalPoints
                  - samplesPerSecond: $samplesPerSecond
                  - 音频时长(ms): ${fragment.moduleDurationMs}
                  - 第一阶段采集点数: ${firstHalfCollected.element} (期望: $firstHalfSamples)
                  - 第二阶段采集点数: ${chunk.totalSamples} (期望: $secondHalfSamples)
                  - 总采集点数: $actualTotalSamples (期望: $expectedTotalPoints)
            """.trimIndent()
                    )
                }

                is AudioWaveformUtil.WaveformChunk.Error -> {
                    // Errors are only logged, and samples already applied stay in the adapter.
                    LogUtil.logDebug(this, "第二阶段采集错误: ${chunk.message}")
                }
            }
            BlockTracer2.end(8237)
        }
        BlockTracer2.end(8241)
    }
}
