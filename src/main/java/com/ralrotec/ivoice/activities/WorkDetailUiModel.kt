package com.ralrotec.ivoice.activities

import com.ralrotec.ivoice.viewmodel.WorkItem

/**
 * Data class equality compares every field, so a change to any single field makes a new model
 * unequal to the old one.
 */
data class WorkDetailUiModel(
    val item: WorkItem,
    val mediaType: WorkDetailMediaType,
    val title: String,
    val videoRatio: WorkDetailVideoRatio,
    val videoRatioSource: WorkDetailVideoRatioSource,
    val serverVideoRatio: WorkDetailVideoRatio?,
    val badge: WorkDetailBadge,
    val durationSeconds: Int,
    val mediaMetaText: String,
    val submittedStatusText: String,
    val mediaUrl: String,
    val playbackStatus: WorkDetailPlaybackStatus,
    val clientMergeProgress: Int?,
    val coverUrl: String,
    val content: String,
    val hasEvaluated: Boolean,
    val evaluation: Int
) {
    /** The detail page's names: one meta line serves the audio and the video card. */
    val audioMetaText: String get() = mediaMetaText

    val videoMetaText: String get() = mediaMetaText

    val mergeProgress: Int? get() = clientMergeProgress

    val wordCountBadge: WorkDetailBadge get() = badge

    /** The ratio the page lays the video out by, once the cover or the video told it. */
    val resolvedVideoRatio: WorkDetailVideoRatio? get() = videoRatio
}
