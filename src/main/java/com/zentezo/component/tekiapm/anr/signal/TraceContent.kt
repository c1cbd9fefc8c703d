package com.zentezo.component.tekiapm.anr.signal

/**
 * trace 内容：stackTrace 及其前后附加内容
 */
data class TraceContent(
    val stackTrace: String,
    val prefixContent: String = "",
    val suffixContent: String = ""
)
