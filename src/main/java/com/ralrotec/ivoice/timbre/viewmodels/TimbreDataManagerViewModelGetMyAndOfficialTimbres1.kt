/*
 * Loads the user's own timbres and then the official timbre list in sequence, marking the pair
 * with loading and complete states.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.ResultState

/**
 * 我的和系统音色列表
 */
internal suspend fun TimbreDataManagerViewModel.getMyAndOfficialTimbres() {
    // Set once before both fetches, so observers see a single loading phase that covers both
    // calls.
    getMyAndOfficialTimbresLoading.`m`(ResultState.`loading`())
    getUserTimbres()
    getOfficialTimbreList()
    // Reached only after both fetches return; if either one throws, this complete state is never
    // set.
    getMyAndOfficialTimbresLoading.`m`(ResultState.`complete`())
}
