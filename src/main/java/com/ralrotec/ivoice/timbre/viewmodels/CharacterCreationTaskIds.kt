/*
 * Bundles the optional say-task and say/sing work ids; each stays null until set.
 */
package com.ralrotec.ivoice.timbre.viewmodels

data class CharacterCreationTaskIds(
    val sayCopywritingTaskId: String? = null,
    val sayWorkId: Long? = null,
    val singWorkId: Long? = null,
)
