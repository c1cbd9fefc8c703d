/*
 * Asks the synthesis service for a translation task's result, round after round, until the status
 * is SUCCESS or FAILED, and turns that status into a RequestResult. Each round first waits
 * intervalMillis, including before the first request, and rechecks cancellation. A failed request
 * counts as one more round, as does any other status, so the loop has no cap on rounds.
 */
package com.ralrotec.ivoice.works.views.popup

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.sdk.network.RequestResult
import com.ralrotec.ivoice.sdk.network.TaskState
import com.ralrotec.ivoice.sdk.network.unwrapData
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetTranslationResultRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetTranslationResultResponse
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * 轮询任务直至终态（SUCCESS / FAILED）。
 */
suspend fun CoroutineScope.pollUntilTerminal(
    intervalMillis: Long,
    controller: TranslationLanguagePopupController,
    taskId: String
): RequestResult {
    BlockTracer2.enter(12776)
    delay(intervalMillis)
    while (true) {
        coroutineContext.ensureActive()
        // Any exception from the client, the call or unwrapData becomes null, which reaches the
        // else branch just like Processing and is retried.
        val terminalState = try {
            val client: SynthesisIdlServiceClient = controller.client()
            val res = client.getTranslationResult(GetTranslationResultRequest(taskId))
            val data: GetTranslationResultResponse = res.unwrapData()
            when (data.status) {
                "SUCCESS" -> TaskState.Success(data.translatedText ?: "")
                "FAILED" -> TaskState.Failed(data.failReason)
                else -> TaskState.Processing
            }
        } catch (e: Exception) {
            null
        }
        when (terminalState) {
            is TaskState.Success -> {
                BlockTracer2.exit(12776)
                return RequestResult.Success(terminalState.data)
            }

            is TaskState.Failed -> {
                BlockTracer2.exit(12776)
                return RequestResult.Failed(terminalState.reason)
            }

            else -> {}
        }
        delay(intervalMillis)
    }
}
