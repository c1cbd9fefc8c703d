/*
 * Reply to a copywriting task request: a required status string, with a nullable taskId and
 * nullable points-shortage details.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.character.bean.CharacterTimbrePointsNotEnoughBean

data class CharacterTimbreCopywritingTaskResponse(
    var taskId: String?,
    var status: String,
    var pointsNotEnough: CharacterTimbrePointsNotEnoughBean?,
) : Struct
