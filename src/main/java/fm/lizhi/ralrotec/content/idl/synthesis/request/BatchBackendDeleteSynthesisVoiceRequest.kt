/*
 * Holds a list of Long voice IDs; the list may be empty, since nothing checks it.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class BatchBackendDeleteSynthesisVoiceRequest(
    @JvmField var voiceIds: List<Long>
) : Struct
