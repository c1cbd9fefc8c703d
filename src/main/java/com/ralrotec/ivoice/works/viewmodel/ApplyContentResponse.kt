/*
 * Takes one category's work-bank text response, logs it and stores its performance id and
 * last-page flag on the view model. It then publishes the content list built from its texts, or a
 * terminate state, to copywritingLibraryListContentFlow.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankTextResponse
import viewmodel.Repository
import model.CopywritingLibraryContentList

@Suppress("UNCHECKED_CAST")
internal suspend fun CopywritingLibraryViewModel.applyContentResponse(
    response: ITResponse<GetWorkBankTextResponse?>,
    categoryId: Long
) {
    // If the response has no data, the id falls back to an empty string and isLastPage to false,
    // so both setters are still called.
    val resultPerformanceId = response.data?.performanceId ?: ""
    val resultIsLastPage = response.data?.isLastPage ?: false

    Logz.tag("CopywritingLibraryViewModel")
        .i(
            "getCopywritingLibraryContent result, categoryId=$categoryId performanceId=$resultPerformanceId isLastPage=$resultIsLastPage"
        )

    setPerformanceId(resultPerformanceId)
    setLastPage(resultIsLastPage)

    val data = CopywritingLibraryContentList.fromTexts(
        categoryId = categoryId,
        texts = response.data?.texts
    )

    // If fromTexts returns null, terminate is published instead of a success state.
    if (data != null) {
        copywritingLibraryListContentFlow.value = Repository.success(data)
    } else {
        copywritingLibraryListContentFlow.value = Repository.terminate()
    }
}
