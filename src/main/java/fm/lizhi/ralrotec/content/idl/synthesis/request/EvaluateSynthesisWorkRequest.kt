/*
 * Carries an id, an integer evaluation type and an optional evaluation reason, which may be null.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class EvaluateSynthesisWorkRequest(
    @JvmField var id: Long,
    @JvmField var evaluationType: Int,
    @JvmField var evaluationReason: String?
) : Struct
