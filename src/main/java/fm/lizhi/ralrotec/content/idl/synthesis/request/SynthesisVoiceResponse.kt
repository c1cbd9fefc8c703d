/*
 * Repeats the five nullable fields of QuickSynthesizeVoiceResponse in the same order and adds a
 * nullable processingWorkCount, so every field must be null-checked.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class SynthesisVoiceResponse(
    @JvmField var status: Int?,
    @JvmField var failReason: String?,
    @JvmField var estimatedRemainingTime: String?,
    @JvmField var id: Long?,
    @JvmField var estimatedQueueTime: String?,
    @JvmField var processingWorkCount: Int?
):Struct
