package com.ralrotec.ivoice.activities

/**
 * Whether the detail page plays the work as audio or as video.
 */
enum class WorkDetailMediaType {
    AUDIO,
    VIDEO
}
