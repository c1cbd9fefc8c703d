/*
 * Holds one required String taskId, with the same name and type as the field
 * GetTranslationResultRequest takes.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class SubmitTranslationResponse(
    @JvmField var taskId: String
):Struct
