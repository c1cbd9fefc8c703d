/*
 * Queries the clone packet service for the expend plan of a given number of seconds, publishes the
 * outcome to the view model's remainModelTimeFlow, and emits the call's Result to a flow
 * collector. Two variants share that path: one extends GenerateCoverSingViewModel and takes the
 * collector, the other extends the collector and takes a GenerateWordsViewModel.
 */
package com.ralrotec.ivoice.works.viewmodel

import app.common.AppContextHolder
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils
import fm.lizhi.ralrotec.vip.idl.clone.request.GetExpendPlanRequest
import fm.lizhi.ralrotec.vip.idl.clone.response.GetExpendPlanResponse
import kotlinx.coroutines.flow.FlowCollector
import model.RemainModelTimeInfo
import viewmodel.Repository

internal suspend fun GenerateCoverSingViewModel.emitRemainModelTime(
    expendSeconds: Int,
    flow: FlowCollector<Result<ITResponse<*>>>,
) {
    // Any exception thrown by the request is captured as a failed Result and emitted, leaving
    // remainModelTimeFlow unchanged.
    runCatching {
        val client = clonePacketIdlServiceClient
        val body = GetExpendPlanRequest(expendSeconds)

        val resp = client.getExpendPlan(body)
        // Data may be absent, so a null cast counts as failure even when code is 0.
        val data = resp.data as GetExpendPlanResponse?


        if (resp.code == 0 && data != null) {
            this.setStatus(expendSeconds)

            remainModelTimeFlow.value = Repository.success(
                RemainModelTimeInfo(
                    plan = data.plan,
                    remainingSeconds = data.remainingSeconds,
                    vipRemaining = data.vipRemaining,
                    boostRemaining = data.boostRemaining,
                    isEnough = data.enough
                )
            )
        } else {
            // Negative codes show the localized network error text; other failures show the
            // server's message.
            val msg =
                if (resp.code < 0) (AppContextHolder.context.getString(R.string.text_network_error_tip)) else (resp.msg)
            // An empty message skips the toast but still marks the flow failed.
            if (msg.isNotEmpty()) ToastUtils.showShort(AppContextHolder.context, msg)
            remainModelTimeFlow.value = Repository.failed()
        }
        // Returning the response means a successful Result only says the call completed, not that
        // code was 0.
        resp
    }.also { flow.emit(it) }
}

internal suspend fun kotlinx.coroutines.flow.FlowCollector<kotlin.Result<com.zentezo.quasafen.lthrift.service.ITResponse<*>>>.emitRemainModelTime(
    viewModel: GenerateWordsViewModel,
    expendSeconds: Int
) {
    // Same handling as the cover-sing variant, with the view model passed in and the context read
    // through getContext.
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
                    code < 0 -> AppContextHolder.getContext().getString(R.string.text_network_error_tip)
                    else -> msg
                }.also {
                    if (it.isNotEmpty()) {
                        ToastUtils.showShort(AppContextHolder.getContext(), it)
                    }
                    viewModel.remainModelTimeFlow.value = Repository.failed()
                }
            }
        }
    }
    // Emission happens after the state update, so collectors see remainModelTimeFlow already set.
    emit(result)
}
