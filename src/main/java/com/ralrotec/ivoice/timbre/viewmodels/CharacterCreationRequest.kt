/*
 * Pairs a character, given by id and type string, with a timbre id.
 */
package com.ralrotec.ivoice.timbre.viewmodels

data class CharacterCreationRequest(
    val characterId: Long,
    val characterType: String,
    val timbreId: Long
)
