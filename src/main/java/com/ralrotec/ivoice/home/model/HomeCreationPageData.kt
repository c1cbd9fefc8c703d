/*
 * Bundles the creation page's function, clone and play card lists into one immutable value, each
 * defaulting to empty.
 */
package com.ralrotec.ivoice.home.model

import androidx.annotation.Keep
import app.home.CloneCardBean2
import app.home.FunctionCardBean2
import com.ralrotec.ivoice.common.models.PlayCardBean

@Keep
data class HomeCreationPageData(
    val basicFunctions: List<FunctionCardBean2> = emptyList(),
    val cloneCards: List<CloneCardBean2> = emptyList(),
    val playCards: List<PlayCardBean> = emptyList()
)
