package com.ralrotec.ivoice.activities

/**
 * Where the detail page took the video's aspect ratio from: the cover image or the video itself.
 */
enum class WorkDetailVideoRatioSource {
    COVER,
    VIDEO_CONTENT
}
