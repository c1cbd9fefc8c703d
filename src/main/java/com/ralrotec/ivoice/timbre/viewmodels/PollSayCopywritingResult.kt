/*
 * Polls the character-timbre copywriting task at a fixed interval until the server reports success
 * or failure, then returns that outcome as a RequestResult. Each round asks the view model for its
 * creation client, maps the reply's status to a TaskState, and loops again on Processing or on any
 * thrown exception. Cancelling the scope ends the loop at the next ensureActive or delay.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import fm.lizhi.ralrotec.content.idl.character.request.GetCharacterTimbreCopywritingResultRequest
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreCopywritingResultResponse
import com.ralrotec.ivoice.sdk.network.RequestResult
import com.ralrotec.ivoice.sdk.network.TaskState
import com.ralrotec.ivoice.sdk.network.unwrapData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

// Polls the copywriting task until it either succeeds or fails; errors while polling just retry.
private suspend fun CoroutineScope.pollSayCopywritingResult(
    intervalMillis: Long,
    viewModel: TimbreDetailViewModel,
    taskId: String
): RequestResult {
    // The first query waits one interval, so it is never sent at once.
    delay(intervalMillis)
    while (true) {
        ensureActive()

        val taskResult = try {
            val creationClient = viewModel.getCreationClientStatic()
            val response = creationClient.getSayCopywritingResult(GetCharacterTimbreCopywritingResultRequest(taskId))
                .unwrapData<CharacterTimbreCopywritingResultResponse>()

            when (response.status) {
                "SUCCESS" -> {
                    val copywritingText = response.copywritingText?.trim().orEmpty()
                    val subtitleText = response.subtitleText?.trim().orEmpty()
                    // Subtitle text wins over copywriting text. For example, a blank subtitle with
                    // copy "hi" gives notifyText "hi".
                    val notifyText = subtitleText.ifEmpty { copywritingText }
                    when {
                        // A SUCCESS reply whose trimmed texts are both empty is treated as a
                        // failure with the server's reason.
                        notifyText.isEmpty() -> TaskState.Failed(response.failReason)
                        else -> TaskState.Success(SayCopywritingResult(notifyText, copywritingText, subtitleText))
                    }
                }

                "FAILED" -> TaskState.Failed(response.failReason)
                else -> TaskState.Processing
            }
        } catch (e: Exception) {
            // A null result falls to the else branch below, so a failed request is retried after
            // another interval.
            null
        }

        when (taskResult) {
            is TaskState.Success -> return RequestResult.Success(taskResult.data)
            is TaskState.Failed -> return RequestResult.Failed(taskResult.reason)
            else -> Unit
        }

        delay(intervalMillis)
    }
}
