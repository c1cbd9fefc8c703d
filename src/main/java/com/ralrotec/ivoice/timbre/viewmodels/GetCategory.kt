/*
 * Builds a cold flow that, when collected, fetches text categories from client, tracks progress in
 * categoryState and emits the outcome once as a Result. The state goes to LOADING, then to SUCCESS
 * with the mapped categories or to FAILED with null data. On success, the first category becomes
 * current and its texts are loaded before SUCCESS is set.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import clone.CloneTextCategoryModel
import clone.CloneTextModel
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.showServiceToast
import fm.lizhi.ralrotec.content.idl.material.request.GetTextCategoryResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import viewmodel.Repository
import kotlin.Result

internal fun CloneTimbreTextViewModel.getCategory(scope: CoroutineScope): Flow<Result<ITResponse<GetTextCategoryResponse>>> =
    flow {
        // Exceptions from either network call become a failed Result instead of escaping the flow;
        // a nonzero code still yields a successful Result carrying the raw response.
        val result = runCatching {
            // Keep the previous data visible while loading
            categoryState.value = Repository(RepStatus.LOADING, categoryState.value.data?.copy())
            val rsp = client.getTextCategory()
            if (rsp.code == 0) {
                val viewCategories =
                    rsp.data?.categories?.map {
                        CloneTextCategoryModel.create(it)
                    } ?: listOf()
                // An empty category list leaves curCategory null, which gives currentCategoryId 0
                // and no text.
                val curCategory = viewCategories.getOrNull(0)
                var text: CloneTextModel? = null
                if (curCategory != null) {
                    if (curCategory.categoryId != 10L) {
                        text = loadCloneTexts(curCategory.categoryId)
                    }
                }
                categoryState.value = Repository(
                    RepStatus.SUCCESS,
                    CloneTextData(
                        categories = viewCategories,
                        currentCategoryId = curCategory?.categoryId ?: 0L,
                        currentText = text
                    )
                )
            } else {
                categoryState.value = Repository(RepStatus.FAILED, null)
                showServiceToast(rsp.code, rsp.msg)
            }
            rsp
        }.onFailure {
            // Unlike the nonzero-code path, thrown errors show no toast.
            categoryState.value = Repository(RepStatus.FAILED, null)
        }
        emit(result)
    }
