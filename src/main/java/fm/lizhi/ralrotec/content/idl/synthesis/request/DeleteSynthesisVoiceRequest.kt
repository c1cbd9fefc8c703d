/*
 * Holds one Long id; data-class equality compares only that id.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class DeleteSynthesisVoiceRequest(
    @JvmField var id: Long
) : Struct
