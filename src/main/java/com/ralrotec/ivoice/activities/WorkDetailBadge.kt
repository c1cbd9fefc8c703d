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

    /** The server's badge text and the source label under the names the detail page reads. */
    val text: String get() = serverText

    val labelRes: Int? get() = sourceLabelRes
}
