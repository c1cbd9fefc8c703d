/*
 * Streams an audio file's waveform as two concurrent coroutines in the receiver scope: one reads
 * from zero to middleTimeMs and the other from middleTimeMs to the fragment's audio duration. Both
 * report progress through shared Ref.IntRef counters, and the second-half collector also reads the
 * first half's counter and the overall targets. Only the second job is returned, while the first
 * stays a child of the same scope.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.utils.AudioWaveformUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 并行加载前半段(开头->中间)和后半段(中间->结尾)波形，返回后半段任务
 */
internal fun CoroutineScope.loadWaveformHalves(
    fragment: CloneClipAudioFragment,
    audioPath: String,
    middleTimeMs: Long,
    samplesPerSecond: Int,
    chunkSize: Int,
    firstHalfSamples: Int,
    middleIndex: Int,
    firstHalfCollected: Ref.IntRef,
    secondHalfSamples: Int,
    secondHalfCollected: Ref.IntRef,
    requiredSampleCount: Int,
    expectedTotalPoints: Int,
): Job {
    // This trace brackets only the two launch calls, which return immediately, not the waveform
    // reading itself.
    BlockTracer2.enter(8247)
    launch {
        BlockTracer2.enter(8233)
        // The first half starts writing at index 0 and is capped at firstHalfSamples.
        AudioWaveformUtil.readWaveformStreamRange(
            fragment.requireContext(),
            audioPath,
            0,
            middleTimeMs,
            0,
            samplesPerSecond,
            chunkSize,
            firstHalfSamples
        ).collect(FirstHalfWaveformCollector(middleIndex, fragment, firstHalfCollected, firstHalfSamples))
        BlockTracer2.exit(8233)
    }
    val secondJob = launch {
        BlockTracer2.enter(8243)
        // The second half starts at middleIndex, so its points follow the first half's slots.
        AudioWaveformUtil.readWaveformStreamRange(
            fragment.requireContext(),
            audioPath,
            middleTimeMs,
            fragment.audioDuration,
            middleIndex,
            samplesPerSecond,
            chunkSize,
            secondHalfSamples
        ).collect(
            WaveformChunkCollector(
                fragment,
                secondHalfCollected,
                secondHalfSamples,
                firstHalfCollected,
                requiredSampleCount,
                expectedTotalPoints,
                samplesPerSecond,
                firstHalfSamples
            )
        )
        BlockTracer2.exit(8243)
    }
    BlockTracer2.exit(8247)
    return secondJob
}
