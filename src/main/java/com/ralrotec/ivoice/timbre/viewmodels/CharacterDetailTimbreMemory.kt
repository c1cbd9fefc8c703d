/*
 * Holds one character's say and sing inputs, results and submitting flags; the defaults describe
 * an empty, idle form with no song or result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import works.WorksSongSelection

data class CharacterDetailTimbreMemory(
    val sayText: String = "",
    val sayTextFromAi: Boolean = false,
    val sayOriginalText: String = "",
    val sayResult: CharacterCreationPushResult? = null,
    val saySubmitting: Boolean = false,
    val singSong: WorksSongSelection? = null,
    val singResult: CharacterCreationPushResult? = null,
    val singSubmitting: Boolean = false,
)
