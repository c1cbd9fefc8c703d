/*
 * Result of a copywriting task: a required status string, with copywriting text, subtitle and
 * failure reason all nullable.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

data class CharacterTimbreCopywritingResultResponse(
    var status: String,
    var copywritingText: String?,
    var failReason: String?,
    var subtitleText: String?,
) : Struct
