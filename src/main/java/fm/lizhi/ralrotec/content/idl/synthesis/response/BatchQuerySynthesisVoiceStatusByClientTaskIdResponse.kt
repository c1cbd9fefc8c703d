/*
 * Wraps a non-null, possibly empty list of SynthesisVoiceClientTaskStatusBean items.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

data class BatchQuerySynthesisVoiceStatusByClientTaskIdResponse(
    var items: List<SynthesisVoiceClientTaskStatusBean>,
) : Struct
