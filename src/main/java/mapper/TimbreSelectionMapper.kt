package mapper

import com.ralrotec.ivoice.common.models.CharacterModel

/** Turns a clicked character into the one the timbre dialog selects: with its default timbre chosen. */
object TimbreSelectionMapper {
    fun fromCharacter(character: CharacterModel): CharacterModel = character.withSelectedTimbre(character.defaultTimbre)
}
