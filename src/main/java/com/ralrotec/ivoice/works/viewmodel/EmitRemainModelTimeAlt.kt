/*
 * Requests the expend plan for a number of seconds, mirrors the outcome into the view model's
 * remain-model-time flow, and emits the call result to the collector.
 */
package com.ralrotec.ivoice.works.viewmodel

import app.common.AppContextHolder

import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils

import model.RemainModelTimeInfo

import viewmodel.Repository

internal suspend fun kotlinx.coroutines.flow.FlowCollector<kotlin.Result<com.zentezo.quasafen.lthrift.service.ITResponse<*>>>.emitRemainModelTimeAlt(
    viewModel: GenerateWordsViewModel,
    expendSeconds: Int
) {
    // Exceptions from the request become a failed Result instead of propagating, and the
    // remain-model-time flow is then left unchanged.
    val result = runCatching {
        val client = viewModel.clonePacketIdlServiceClient
        /**
         * 1. 获取模型剩余可用时间。
         */
        client.getExpendPlan(
            fm.lizhi.ralrotec.vip.idl.clone.request.GetExpendPlanRequest(
                expendSeconds
            )
        ).apply {
            val response = data as fm.lizhi.ralrotec.vip.idl.clone.response.GetExpendPlanResponse?
            when {
                code == 0 && response != null -> {
                    viewModel.setSynthesisTaskId(expendSeconds)
                    viewModel.remainModelTimeFlow.value = Repository.success(
                        RemainModelTimeInfo(
                            plan = response.plan,
                            remainingSeconds = response.remainingSeconds,
                            vipRemaining = response.vipRemaining,
                            boostRemaining = response.boostRemaining,
                            isEnough = response.enough
                        )
                    )
                }

                else -> when {
                    // Negative codes show the localized network error tip; other nonzero codes, or
                    // a zero code without data, use the server message.
                    code < 0 -> AppContextHolder.getContext().getString(R.string.text_network_error_tip)
                    else -> msg
                }.also {
                    // An empty message skips the toast, but failure is still published.
                    if (it.isNotEmpty()) {
                        ToastUtils.showShort(AppContextHolder.getContext(), it)
                    }
                    viewModel.remainModelTimeFlow.value = Repository.failed()
                }
            }
        }
    }
    // Emitted in every case; a successful Result holds the response even when its code signals an
    // error.
    emit(result)
}
