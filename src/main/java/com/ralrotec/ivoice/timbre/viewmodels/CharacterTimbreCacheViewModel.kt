/*
 * Caches timbres in memory by id for the lifetime of the ViewModel.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import androidx.lifecycle.ViewModel
import com.ralrotec.ivoice.common.models.CharacterTimbre

class CharacterTimbreCacheViewModel : ViewModel() {

    private val timbresById = mutableMapOf<Long, CharacterTimbre>()

    fun cacheTimbre(timbreId: Long, timbre: CharacterTimbre) {
        // Ids of zero or below are ignored, and a repeated id replaces the earlier entry.
        if (timbreId <= 0L) return
        timbresById[timbreId] = timbre
    }

    fun getCachedTimbre(timbreId: Long): CharacterTimbre? = timbresById[timbreId]
}
