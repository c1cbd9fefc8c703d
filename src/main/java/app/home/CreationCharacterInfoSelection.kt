/*
 * Pairs a creation character info response with the timbre chosen for it, as one immutable value.
 */
package app.home

import fm.lizhi.ralrotec.content.idl.character.bean.SimpleTimbreBean
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse

data class CreationCharacterInfoSelection(
    val info: GetCreationCharacterInfoResponse,
    val selectedTimbre: SimpleTimbreBean
)
