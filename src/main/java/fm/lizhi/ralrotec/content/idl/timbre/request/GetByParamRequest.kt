/*
 * Requires a performanceId string, while tagId and applyType are optional and may be null.
 */
package fm.lizhi.ralrotec.content.idl.timbre.request

import com.zentezo.quasafen.lthrift.Struct

data class GetByParamRequest (
    @JvmField var performanceId: String,
    @JvmField var tagId: Long?,
    @JvmField var applyType: String?
) : Struct
