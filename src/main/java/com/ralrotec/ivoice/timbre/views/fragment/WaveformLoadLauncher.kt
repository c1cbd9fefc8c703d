/*
 * Fills the fragment's waveform adapter by streaming an audio file's waveform in two halves that
 * load at the same time. One coroutine reads from 0 to the middle time and hands its chunks to
 * FirstHalfChunkCollector. Another reads from the middle to the fragment's duration and places its
 * chunks itself. The second half numbers its samples from middleIndex, so the two halves fill
 * separate slots of the same adapter. Progress is counted in two Ref.IntRef boxes that the caller
 * passes in and shares.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.ralrotec.ivoice.utils.AudioWaveformUtil
import com.ralrotec.ivoice.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * middleTimeMs and middleIndex mark where the second half begins, in time and in sample index;
 * requiredSampleCount and expectedTotalPoints are only logged here.
 */
private class WaveformLoadLauncher(
    private val fragment: CloneClipAudioFragment,
    private val audioPath: String,
    private val middleTimeMs: Long,
    private val samplesPerSecond: Int,
    private val chunkSize: Int,
    private val firstHalfSamples: Int,
    private val middleIndex: Int,
    private val firstHalfCollected: Ref.IntRef,
    private val secondHalfSamples: Int,
    private val secondHalfCollected: Ref.IntRef,
    private val requiredSampleCount: Int,
    private val expectedTotalPoints: Int
) {
    /**
     * let throws away the first launch's Job and returns the second, so callers get only the
     * second half's Job; neither coroutine waits for the other.
     */
    fun launchLoads(scope: CoroutineScope) = scope.launch {
        // 流式读取开始时间到中间时间
        val firstStream = AudioWaveformUtil.readWaveformStream(
            fragment.requireContext(),
            audioPath,
            0L,
            middleTimeMs,
            startIndex = 0,
            samplesPerSecond = samplesPerSecond,
            chunkSize = chunkSize,
            expectedSamples = firstHalfSamples
        )
        firstStream.collect(
            FirstHalfChunkCollector(
                middleIndex = middleIndex,
                fragment = fragment,
                firstHalfCollected = firstHalfCollected,
                firstHalfSamples = firstHalfSamples
            )
        )
    }.let {
        // 流式读取中间时间到结束时间
        scope.launch {
            // Passing startIndex = middleIndex continues the numbering where the first half stops,
            // so with middleIndex 500 the first chunk lands at adapter position 500.
            val secondStream = AudioWaveformUtil.readWaveformStream(
                fragment.requireContext(),
                audioPath,
                middleTimeMs,
                CloneClipAudioFragment.getDuration(fragment),
                startIndex = middleIndex,
                samplesPerSecond = samplesPerSecond,
                chunkSize = chunkSize,
                expectedSamples = secondHalfSamples
            )
            secondStream.collect { chunk ->
                withContext(Dispatchers.Main) {
                    when (chunk) {
                        is AudioWaveformUtil.WaveformChunk.Data -> {
                            LogUtils.logDebug(
                                this,
                                "第二阶段(中间->结尾): startIndex=${chunk.startIndex}, size=${chunk.samples.size}"
                            )
                            CloneClipAudioFragment.getWaveformAdapter(fragment)
                                .updateSamples(chunk.startIndex, chunk.samples)
                            // Counts the samples that actually arrived, which may differ from
                            // secondHalfSamples.
                            secondHalfCollected.element += chunk.samples.size
                        }

                        is AudioWaveformUtil.WaveformChunk.Complete -> {
                            LogUtils.logDebug(
                                this,
                                "第二阶段(中间->结尾)完成: 采集了 ${chunk.totalSamples} 个采样点, 期望 $secondHalfSamples 个"
                            )
                            val finalItemCount =
                                CloneClipAudioFragment.getWaveformAdapter(fragment).itemCount
                            // The first-half count is read as it stands at this moment; because
                            // both halves run at once, the first half may still be adding to it.
                            val totalCollected = firstHalfCollected.element + secondHalfCollected.element
                            LogUtils.logDebug(
                                this,
                                "波形数据采集完成统计:\n" +
                                        "  - waveformAdapter 总 item 数: $finalItemCount\n" +
                                        "  - requiredSampleCount: $requiredSampleCount\n" +
                                        "  - expectedTotalPoints: $expectedTotalPoints\n" +
                                        "  - samplesPerSecond: $samplesPerSecond\n" +
                                        "  - 音频时长(ms): ${CloneClipAudioFragment.getDuration(fragment)}\n" +
                                        "  - 第一阶段采集点数: ${firstHalfCollected.element} (期望: $firstHalfSamples)\n" +
                                        "  - 第二阶段采集点数: ${chunk.totalSamples} (期望: $secondHalfSamples)\n" +
                                        "  - 总采集点数: $totalCollected (期望: $expectedTotalPoints)"
                            )
                        }

                        is AudioWaveformUtil.WaveformChunk.Error -> {
                            // An error is only logged; the adapter keeps whatever chunks arrived
                            // before it.
                            LogUtils.logDebug(this, "第二阶段采集错误: ${chunk.message}")
                        }
                    }
                }
            }
        }
    }
}
