/*
 * Collects the first sampling phase, which walks from the middle of the audio back to its start,
 * and writes each chunk into adapter slots below middleIndex in mirrored order. Each chunk is
 * handled on the main thread. Data chunks are reversed and placed, Complete overwrites the shared
 * counter with the reported total, and Error only logs. The firstHalfCollected IntRef is also
 * passed to the second-phase collector, which reads it for its final statistics.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.utils.AudioWaveformUtil
import com.ralrotec.ivoice.utils.logDebug
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * 第一阶段（中间→开头）采集：将数据倒序写入第一阶段槽位
 *
 * @property middleIndex 中间位置的 index（第一阶段采集的数据会填入 `< middleIndex` 的区域）。
 * @property fragment 外层 [CloneClipAudioFragment]，用于访问 waveformAdapter 等状态。
 * @property firstHalfSamples 第一阶段预期总点数（用于日志统计）。
 */
internal class FirstHalfWaveformCollector(
    private val middleIndex: Int,
    private val fragment: CloneClipAudioFragment,
    private val firstHalfCollected: Ref.IntRef,
    private val firstHalfSamples: Int,
) : FlowCollector<AudioWaveformUtil.WaveformChunk> {
    override suspend fun emit(value: AudioWaveformUtil.WaveformChunk) = BlockTracer2.enter(8232).run {
        collectChunk(value)
    }.also {
        BlockTracer2.exit(8232)
    }

    private suspend fun collectChunk(chunk: AudioWaveformUtil.WaveformChunk) = BlockTracer2.enter(8231).run {
        withContext<Unit>(Dispatchers.Main) {
            when (chunk) {
                is AudioWaveformUtil.WaveformChunk.Data -> {
                    // Reversing puts the chunk's first sample last, so it lands in the slot
                    // nearest the middle.
                    val data = chunk.samples.reversedArray()
                    // 第一阶段从中间向开头进行，startIndex 表示正序位置
                    // 我们需要倒序填充：从 middleIndex-1 向 0 填充
                    val rangeStart = 0
                    val rangeEndExclusive = middleIndex
                    val relativeStartIndex = chunk.startIndex - rangeStart
                    // For example, with middleIndex=100, startIndex=0 and size=10, this gives
                    // 99-0-10+1=90 and reverseEndIndex=99. The reversed chunk fills slots 90..99,
                    // and its first sample sits at 99, just below the middle.
                    val reverseStartIndex = rangeEndExclusive - 1 - relativeStartIndex - data.size + 1
                    val reverseEndIndex = rangeEndExclusive - 1 - relativeStartIndex
                    logDebug(
                        this,
                        "第一阶段(中间->开头): relativeStartIndex=$relativeStartIndex, " +
                                "reverseStartIndex=$reverseStartIndex, reverseEndIndex=$reverseEndIndex, " +
                                "size=${data.size}",
                    )
                    // A chunk whose relativeStartIndex plus size exceeds middleIndex gives a
                    // negative start. Such a chunk is dropped whole and is not added to the
                    // counter.
                    if (reverseStartIndex >= 0) {
                        fragment.waveformAdapter.updateSamples(reverseStartIndex.coerceAtLeast(0), data)
                        firstHalfCollected.element += data.size
                    }
                }

                is AudioWaveformUtil.WaveformChunk.Complete -> {
                    logDebug(
                        this,
                        "第一阶段(中间->开头)完成: 采集了 ${chunk.totalSamples} 个采样点, 期望 $firstHalfSamples 个",
                    )
                    // The running sum is replaced by the source's reported total, so the counter
                    // no longer reflects only the placed samples.
                    firstHalfCollected.element = chunk.totalSamples
                }

                is AudioWaveformUtil.WaveformChunk.Error -> {
                    logDebug(this, "第一阶段采集错误: ${chunk.message}")
                }
            }
        }
    }.also {
        BlockTracer2.exit(8231)
    }
}
