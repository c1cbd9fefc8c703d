/*
 * Feeds each flow-emitted waveform chunk to handleWaveformChunk on the main dispatcher, so adapter
 * updates run on the UI thread wherever emission happens. The three counts are kept only to pass
 * into that handler's completion log.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.ralrotec.ivoice.utils.AudioWaveformUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 单任务流收集器（用于波形数据）
 */
class WaveformFlowCollector(
    private val fragment: CloneClipAudioFragment,
    private val requiredSampleCount: Int,
    private val expectedTotalPoints: Int,
    private val samplesPerSecond: Int
) : FlowCollector<AudioWaveformUtil.WaveformChunk> {

    override suspend fun emit(value: AudioWaveformUtil.WaveformChunk) {
        processChunk(value)
    }

    private suspend fun processChunk(chunk: AudioWaveformUtil.WaveformChunk) {
        // emit suspends until main-thread handling finishes, so chunks are processed one at a time
        // in flow order.
        withContext(Dispatchers.Main) {
            handleWaveformChunk(
                this,
                chunk,
                fragment,
                requiredSampleCount,
                expectedTotalPoints,
                samplesPerSecond
            )
        }
    }
}
