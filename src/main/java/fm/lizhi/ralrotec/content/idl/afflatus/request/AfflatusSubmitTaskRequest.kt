/*
 * Carries the ids for submitting a task, where the character id and type are optional.
 */
package fm.lizhi.ralrotec.content.idl.afflatus.request

import com.zentezo.quasafen.lthrift.Struct

data class AfflatusSubmitTaskRequest(
    var templateId: Long,
    var officialTimbreId: Long,
    var characterId: Long?,
    var characterType: String?,
) : Struct
