/*
 * Holds an Int fileType and Int count, with fileType typed as in SubmitExtractionRequest.
 */
package fm.lizhi.ralrotec.content.idl.extract.request

import com.zentezo.quasafen.lthrift.Struct

data class CheckQuotaRequest (
    var fileType: Int,
    var count: Int,
) : Struct
