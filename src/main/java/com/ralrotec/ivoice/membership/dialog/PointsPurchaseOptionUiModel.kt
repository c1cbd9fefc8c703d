package com.ralrotec.ivoice.membership.dialog

import character.MskGood

/**
 * Pairs a good with its point count and a display-ready price.
 */
internal data class PointsPurchaseOptionUiModel(
    val good: MskGood,
    val points: Int,
    val price: String
)

/** The name the points purchase sheet gives its options. */
internal typealias PointsPurchaseOption = PointsPurchaseOptionUiModel
