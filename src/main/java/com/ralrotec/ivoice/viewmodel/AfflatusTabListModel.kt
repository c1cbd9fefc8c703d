package com.ralrotec.ivoice.viewmodel

/**
 * Data class, so two models with equal tab lists compare equal.
 */
data class AfflatusTabListModel(
    val tabs: List<AfflatusTabModel>,
)
