/*
 * Immutable snapshot of character-creation playback: the active work and scene, say and sing
 * results, results keyed by work id, and auto-play data.
 */
package com.ralrotec.ivoice.timbre.viewmodels

data class CharacterCreationPlaybackState(
    val activeWorkId: Long? = null,
    val activeScene: CharacterCreationScene? = null,
    val sayResult: CharacterCreationPushResult? = null,
    val singResult: CharacterCreationPushResult? = null,
    val resultsByWorkId: Map<Long, CharacterCreationPushResult> = emptyMap(),
    val autoPlayRequestId: Long = 0L,
    val autoPlayResult: CharacterCreationPushResult? = null,
)
