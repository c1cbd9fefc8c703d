/*
 * Turns a category response into a list-type bean and posts it to typeState.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import copywriting.CopywritingLibraryListTypeBean
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankCategoryResponse
import viewmodel.Repository2

suspend fun CopywritingLibraryViewModel.updateCategory(response: ITResponse<GetWorkBankCategoryResponse>) {
    val category = CopywritingLibraryListTypeBean.create(response.data?.category)
    if(category!=null){
        typeState.value = Repository2.success(category)
    }else{
        // Reached when create returns null; a null response data is still passed to create.
        typeState.value = Repository2.terminate()
    }
}
