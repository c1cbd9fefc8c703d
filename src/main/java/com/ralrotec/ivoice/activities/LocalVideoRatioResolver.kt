/*
 * Binds a local video path to the activity's ratio reader, deferring the read until resolve is
 * called.
 */
package com.ralrotec.ivoice.activities

internal class LocalVideoRatioResolver(
    private val activity: WorkDetailActivity,
    private val path: String
) {
    fun resolve(): WorkDetailVideoRatio? {
        return activity.readLocalVideoRatio(path)
    }
}
