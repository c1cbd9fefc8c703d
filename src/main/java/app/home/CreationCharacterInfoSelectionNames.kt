package app.home

import fm.lizhi.ralrotec.content.idl.character.bean.SimpleTimbreBean
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse

/** The character's info under the name the text-to-speech page reads it by. */
val CreationCharacterInfoSelection.characterInfo: GetCreationCharacterInfoResponse get() = info

/** The chosen timbre under the name the text-to-speech page reads it by. */
val CreationCharacterInfoSelection.timbre: SimpleTimbreBean get() = selectedTimbre
