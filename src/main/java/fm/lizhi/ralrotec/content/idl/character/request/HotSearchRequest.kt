/*
 * Request struct carrying only a performance id string, which cannot be null.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class HotSearchRequest(
    var performanceId: String
): Struct
