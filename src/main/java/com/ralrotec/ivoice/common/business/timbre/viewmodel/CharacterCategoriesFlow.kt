/*
 * Fetches the character categories once, hands the outcome to the view model and emits it into the
 * enclosing flow. A non-zero code shows a toast and marks the categories state failed. Code 0 goes
 * to handleCharacterCategories on the main thread, and a thrown exception goes to
 * handleCharacterCategoriesError there.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.common.AppContextHolder
import app.common.ResourceUtils

/**
 * 收集角色分类 Flow
 */
internal suspend fun FlowCollector<Result<Any>>.collectCharacterCategories(viewModel: CommonTimbreDataManagerViewModel) {
    val flowResult = runCatching {
        val result = viewModel.officialCharacterClient.getCategory()

        // A negative code gets the local network-error text; a positive one shows the server's
        // msg, and an empty msg shows no toast.
        if (result.code != 0) {
            // 请求失败：code 为负时提示网络错误，否则提示服务端消息
            val errorMsg = if (result.code < 0) {
                ResourceUtils.getString(R.string.text_network_error_tip)
            } else {
                result.msg
            }
            if (errorMsg.isNotEmpty()) {
                ToastUtils.showShort(AppContextHolder.getContext(), errorMsg)
            }
            viewModel.characterCategoriesState.value = Repository.failed()
            // This returns the failed response as a successful Result, so the isFailure branch
            // below does not run for it.
            return@runCatching result
        }

        // 成功，切换到主线程处理
        withContext(Dispatchers.Main) {
            handleCharacterCategories(result, viewModel)
        }

        result
    }

    if (flowResult.isFailure) {
        withContext(Dispatchers.Main) {
            handleCharacterCategoriesError(viewModel)
        }
    }

    emit(flowResult)
}
