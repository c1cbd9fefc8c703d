/*
 * Writes the first half of a waveform into the fragment's adapter in forward order, even though
 * that half is collected from the middle back toward the start. Each data chunk's window index is
 * mapped to adapter slots just below middleIndex, and its samples are reversed and written there.
 * The shared counter grows by each chunk's size, and a Complete chunk replaces it with the
 * reported total.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.ralrotec.ivoice.utils.AudioWaveformUtil
import com.ralrotec.ivoice.utils.LogUtils
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

/**
 * 处理第一阶段数据块（中间 -> 开头）
 *
 * 关键计算说明：
 * - relativeStartIndex：本次收集窗口内的索引（相对于中间点）
 * - reverseStartIndex / reverseEndIndex：反转后的采样点在 waveformAdapter 中的起止索引（从 middleIndex-1 开始往前计算）
 *   两者关系：reverseStartIndex = middleIndex - 1 - (relativeStartIndex + chunk.samples.size) + 1
 */
internal suspend fun handleFirstHalfChunk(
    it: CoroutineScope,
    chunk: AudioWaveformUtil.WaveformChunk,
    middleIndex: Int,
    fragment: CloneClipAudioFragment,
    firstHalfCollected: Ref.IntRef,
    firstHalfSamples: Int
) {
    when (chunk) {
        is AudioWaveformUtil.WaveformChunk.Data -> {
            val relativeStartIndex = chunk.startIndex

            // 计算反向索引（在逻辑序列中的索引）
            val reverseEndIndex = (middleIndex - 1) - relativeStartIndex
            // Example: middleIndex 100, relativeStartIndex 0, size 10 gives end 99 and start 90.
            // The next chunk, at relativeStartIndex 10, gives end 89 and start 80.
            val reverseStartIndex = reverseEndIndex - chunk.samples.size + 1
            // 采样点由中间向开头采集，反转后按从前到后的顺序写入
            val reversedSamples = chunk.samples.reversedArray()

            LogUtils.logDebug(it,
                "第一阶段(中间->开头): relativeStartIndex=$relativeStartIndex, " +
                        "reverseStartIndex=$reverseStartIndex, reverseEndIndex=$reverseEndIndex, " +
                        "size=${reversedSamples.size}"
            )

            // A chunk that would begin before index 0 is skipped whole and is not counted.
            if (reverseStartIndex >= 0) {
                fragment.waveformAdapter.updateSamples(
                    max(reverseStartIndex, 0),
                    reversedSamples
                )
                firstHalfCollected.element += reversedSamples.size
            }
        }

        is AudioWaveformUtil.WaveformChunk.Complete -> {
            LogUtils.logDebug(it,
                "第一阶段(中间->开头)完成: 采集了 ${chunk.totalSamples} 个采样点, 期望 $firstHalfSamples 个"
            )
            // Overwrites the running sum with the total the producer reports.
            firstHalfCollected.element = chunk.totalSamples
        }

        is AudioWaveformUtil.WaveformChunk.Error -> {
            LogUtils.logDebug(it, "第一阶段采集错误: ${chunk.message}")
        }
    }
}
