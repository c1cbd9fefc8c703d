/*
 * Wraps exactly one non-null SynthesisWorkDetailBean in the work field.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

data class GetSynthesisWorkDetailResponse(
    var work: SynthesisWorkDetailBean,
) : Struct
