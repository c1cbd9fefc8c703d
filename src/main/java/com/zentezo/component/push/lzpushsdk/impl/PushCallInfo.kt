package com.zentezo.component.push.lzpushsdk.impl

import app.net.trace.CallTraceListener

// The setter form in which PushNetwork fills a call's trace info.
internal fun CallTraceListener.CallInfo.setUrl(url: String?) { this.url = url }

internal fun CallTraceListener.CallInfo.setMethod(method: String?) { this.method = method }

internal fun CallTraceListener.CallInfo.setReason(reason: String?) { this.reason = reason }

internal fun CallTraceListener.CallInfo.setAttempt(attempt: Int) { this.attempt = attempt }

internal fun CallTraceListener.CallInfo.setPayload(payload: Any?) { this.payload = payload }
