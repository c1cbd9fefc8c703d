/*
 * Carries the identifier string returned when a copywriting generation is requested.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.response

import com.zentezo.quasafen.lthrift.Struct

data class GenerateCopywritingResponse(
    @JvmField
    var taskId: String,
) : Struct
