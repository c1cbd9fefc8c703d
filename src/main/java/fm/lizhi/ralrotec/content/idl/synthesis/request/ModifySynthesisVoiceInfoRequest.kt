/*
 * Pairs a required Long id with a nullable name; data-class equality and hashing compare both
 * fields.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class ModifySynthesisVoiceInfoRequest(
    @JvmField var id: Long,
    @JvmField var name: String?
):Struct
