/*
 * Holds one required Long id; @JvmField exposes it to Java as a plain public field rather than
 * through getters.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class GetSynthesisWorkDetailRequest(
    @JvmField var id: Long
):Struct
