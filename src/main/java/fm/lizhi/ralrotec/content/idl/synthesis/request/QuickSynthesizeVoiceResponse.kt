/*
 * Every field is nullable, so readers must null-check status, failReason, id and both time
 * estimates, which are held as Strings rather than numbers.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class QuickSynthesizeVoiceResponse(
    @JvmField var status: Int?,
    @JvmField var failReason: String?,
    @JvmField var estimatedRemainingTime: String?,
    @JvmField var id: Long?,
    @JvmField var estimatedQueueTime: String?
):Struct
