/*
 * Holds client task ID strings as one list, exposed to Java as a public field through @JvmField.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class BatchQuerySynthesisVoiceStatusByClientTaskIdRequest(
    @JvmField var clientTaskIds: List<String>
) : Struct
