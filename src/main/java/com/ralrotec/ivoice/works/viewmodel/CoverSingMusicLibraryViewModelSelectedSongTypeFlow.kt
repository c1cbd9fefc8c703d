/*
 * Each call creates a fresh MutableLiveData<Int> starting at 0, not a shared instance.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.MutableLiveData

internal object CoverSingMusicLibraryViewModelSelectedSongTypeFlow : () -> MutableLiveData<Int> {
    override fun invoke() = MutableLiveData(0)
}
