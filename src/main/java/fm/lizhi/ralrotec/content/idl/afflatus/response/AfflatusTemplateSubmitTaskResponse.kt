/*
 * Carries a nullable count of works still processing after a task is submitted.
 */
package fm.lizhi.ralrotec.content.idl.afflatus.response

import com.zentezo.quasafen.lthrift.Struct

data class AfflatusTemplateSubmitTaskResponse(var processingWorkCount: Int?) : Struct
