/*
 * Builds the copywriting library type list from the response's categories and publishes it on the
 * view model's type flow. If fromCategory returns null, the flow gets the terminate state instead
 * of success. Missing response data passes null into fromCategory. The category request calls this
 * only for a zero code, on the main dispatcher.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankCategoryResponse
import model.CopywritingLibraryTypeList
import viewmodel.UiState

internal fun updateCopywritingLibraryType(
    copywritingLibraryViewModel: CopywritingLibraryViewModel,
    response: ITResponse<GetWorkBankCategoryResponse>
) {
    val copywritingLibraryTypeList =
        CopywritingLibraryTypeList.fromCategory(response.data?.category)
    if (copywritingLibraryTypeList != null) {
        copywritingLibraryViewModel.copywritingLibraryTypeFlow.value =
            UiState.success(copywritingLibraryTypeList)
    } else {
        copywritingLibraryViewModel.copywritingLibraryTypeFlow.value =
            UiState.terminate<CopywritingLibraryTypeList?>()
    }
}
