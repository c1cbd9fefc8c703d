/*
 * Requests the expend plan for a given number of seconds and publishes it to the view model's
 * remainModelTimeFlow. The returned flow is cold, so nothing runs until it is collected; then it
 * emits one Result holding either the response or the exception the client threw.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils
import fm.lizhi.ralrotec.vip.idl.clone.request.GetExpendPlanRequest
import kotlinx.coroutines.flow.flow
import app.common.AppContextHolder
import expendplan.RemainModelTimeInfo

suspend fun GenerateCoverSingViewModel.fetchRemainModelTime(seconds: Int) = flow {
    emit(runCatching {
        val client = providePacketClient()
        val response = client.getExpendPlan(GetExpendPlanRequest(seconds))
        val data = response.data
        // Success needs both code 0 and a body; a zero code with null data takes the error branch
        // and toasts response.msg if non-empty.
        if (response.code == 0 && data != null) {
            setStatus(seconds)
            remainModelTimeFlow.value = Repository.success(
                RemainModelTimeInfo(
                    plan = data.plan,
                    remainingSeconds = data.remainingSeconds,
                    vipRemaining = data.vipRemaining,
                    boostRemaining = data.boostRemaining,
                    enough = data.enough
                )
            )
        } else {
            // Negative codes are transport failures, others carry a server message
            val msg = if (response.code < 0) {
                AppContextHolder.getContext().getString(R.string.text_network_error_tip)
            } else {
                response.msg
            }
            if (msg.isNotEmpty()) {
                ToastUtils.showShort(AppContextHolder.getContext(), msg)
            }
            // A failed reply sets loading, while a thrown exception skips both branches and leaves
            // the state unchanged.
            remainModelTimeFlow.value = Repository.loading()
        }
        response
    })
}
