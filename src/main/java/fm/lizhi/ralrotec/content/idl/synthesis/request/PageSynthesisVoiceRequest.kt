/*
 * Holds one required String performanceId, which, unlike the same-named field in
 * ListSynthesisWorkRequest, cannot be null.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class PageSynthesisVoiceRequest(
    @JvmField var performanceId: String
):Struct
