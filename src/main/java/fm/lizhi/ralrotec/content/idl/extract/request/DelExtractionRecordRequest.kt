/*
 * Holds one mutable Long id as a Struct data class.
 */
package fm.lizhi.ralrotec.content.idl.extract.request

import com.zentezo.quasafen.lthrift.Struct

data class DelExtractionRecordRequest (
    var id: Long,
) : Struct
