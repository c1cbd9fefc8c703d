/*
 * Wraps a list of AfflatusTabBean tabs in one immutable value.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.common.models.AfflatusTabBean

data class AfflatusTabListModel(
    val tabs: List<AfflatusTabBean>,
)
