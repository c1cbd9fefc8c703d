/*
 * Holds a non-null list of work cards, with performanceId and isLastPage alongside, either of
 * which may be null.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

data class ListSynthesisWorkResponse(
    var works: List<SynthesisWorkCardBean>,
    var performanceId: String?,
    var isLastPage: Boolean?,
) : Struct
