/*
 * Holds one Long id, the same shape as DelExtractionRecordRequest.
 */
package fm.lizhi.ralrotec.content.idl.extract.request

import com.zentezo.quasafen.lthrift.Struct

data class GetExtractionRecordRequest (
    var id: Long,
) : Struct
