/*
 * Holds home list items of any type plus header and footer flags; it is not a data class, so it
 * has no generated equals or copy.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.home.model.HomePinnedHeaderState

class HomeUiState(
    val list: List<Any>,
    val pinnedHeaderState: HomePinnedHeaderState? = null,
    val showHeader: Boolean = true,
    val showFooter: Boolean = false,
    val isFirstLoad: Boolean = false,
)
