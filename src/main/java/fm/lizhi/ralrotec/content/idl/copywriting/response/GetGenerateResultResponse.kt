/*
 * Reports a generation result as a status string, with nullable copywriting text and failure
 * reason.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.response

import com.zentezo.quasafen.lthrift.Struct

data class GetGenerateResultResponse(
    @JvmField
    var status: String,
    @JvmField
    var copywritingText: String?,
    @JvmField
    var failReason: String?,
) : Struct
