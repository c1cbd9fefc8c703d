package com.ralrotec.ivoice.sdk.network

import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
* 轮询辅助方法：由 poll 返回的状态判断终态（成功或失败），超时返回 RequestResult.Timeout。
*/
suspend fun pollUntilTerminal(
intervalMillis: Long,
timeoutMillis: Long,
poll: suspend () -> TaskState,
): RequestResult {
var result: RequestResult? = null
kotlinx.coroutines.withTimeoutOrNull(timeoutMillis) {
// The first poll runs only after one interval, so a timeout shorter than the interval returns
// Timeout without polling.
delay(intervalMillis)
while (true) {
coroutineContext.ensureActive()
// A failed poll is treated like Processing and retried on the next interval.
val state = try { poll() } catch (e: Exception) { null }
when (state) {
is TaskState.Success -> {
result = RequestResult.Success(state.data)
return@withTimeoutOrNull
}
is TaskState.Failed -> {
result = RequestResult.Failed(state.reason)
return@withTimeoutOrNull
}
TaskState.Processing, null -> Unit
}
delay(intervalMillis)
}
}
// Result is still null only when the timeout fired before a terminal state.
return result ?: RequestResult.Timeout
}
