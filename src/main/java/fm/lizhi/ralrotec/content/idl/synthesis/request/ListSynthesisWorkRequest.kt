/*
 * Both fields are nullable, so a caller may leave out the cached id list, the performanceId, or
 * both.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class ListSynthesisWorkRequest(
    @JvmField var cachedWorkIds: List<Long>?,
    @JvmField var performanceId: String?
):Struct
