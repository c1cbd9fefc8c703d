/*
 * Wraps a single required Long id as the whole response body.
 */
package fm.lizhi.ralrotec.content.idl.timbre.request

import com.zentezo.quasafen.lthrift.Struct

data class GenerateTimbreResponse(
    @JvmField var id: Long
) : Struct
