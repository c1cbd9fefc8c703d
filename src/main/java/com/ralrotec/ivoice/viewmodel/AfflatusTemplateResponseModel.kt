/*
 * Carries one page of templates, plus whether it was a refresh and the last page.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel

data class AfflatusTemplateResponseModel(
    val list: List<AfflatusTemplateModel>,
    val isRefresh: Boolean,
    val isLastPage: Boolean,
)
