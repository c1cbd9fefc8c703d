package com.ralrotec.ivoice.common.business.event

/** Posted on the EventBus once an imported file's extraction ends, whether it succeeded or not. */
data class ExtractionFinishedEvent(
    val isSuccess: Boolean,
    val fileName: String,
)
