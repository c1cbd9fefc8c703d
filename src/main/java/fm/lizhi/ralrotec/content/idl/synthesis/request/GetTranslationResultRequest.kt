/*
 * Holds one required, non-null String taskId as a public mutable field of a Struct data class.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class GetTranslationResultRequest(
    @JvmField var taskId: String
):Struct
