/*
 * Pairs a chosen video ratio with the source it came from.
 */
package com.ralrotec.ivoice.activities

data class WorkDetailVideoRatioResolution(
    val ratio: WorkDetailVideoRatio,
    val source: WorkDetailVideoRatioSource
)
