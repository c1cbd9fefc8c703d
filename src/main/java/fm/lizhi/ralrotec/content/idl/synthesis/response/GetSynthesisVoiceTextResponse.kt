/*
 * Wraps one non-null text string as a mutable Struct data class.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

data class GetSynthesisVoiceTextResponse(
    var text: String,
) : Struct
