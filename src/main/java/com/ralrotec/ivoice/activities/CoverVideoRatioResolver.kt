/*
 * Binds a cover URL to the activity's ratio reader, deferring the read until resolve is called.
 */
package com.ralrotec.ivoice.activities

internal class CoverVideoRatioResolver(
    private val activity: WorkDetailActivity,
    private val coverUrl: String
) {
    fun resolve(): WorkDetailVideoRatio? {
        return activity.readCoverImageRatio(coverUrl)
    }
}
