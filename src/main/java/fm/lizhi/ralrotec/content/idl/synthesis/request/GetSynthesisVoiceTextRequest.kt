/*
 * Wraps a single Long id, exposed to Java as a public field without a getter.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class GetSynthesisVoiceTextRequest(
    @JvmField var id: Long
) : Struct
