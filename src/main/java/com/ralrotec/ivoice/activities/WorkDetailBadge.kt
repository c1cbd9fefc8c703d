package com.ralrotec.ivoice.activities

data class WorkDetailBadge(
    val serverText: String = "",
    val wordCount: Int? = null,
    val sourceLabelRes: Int? = null,
) {
    /**
     * Blank server text counts as absent. Any non-null count or label makes the badge non-empty.
     */
    val isEmpty: Boolean
        get() = serverText.isBlank() && wordCount == null && sourceLabelRes == null
}
