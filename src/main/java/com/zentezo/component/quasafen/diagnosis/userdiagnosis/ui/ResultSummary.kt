/*
 * Holds a host, its styled summary text and a level for display.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis.ui

import android.text.SpannableString

class ResultSummary(
    val host: String? = null,
    val text: SpannableString? = null,
    val level: Int = 0,
)
