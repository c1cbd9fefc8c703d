/*
 * The functions are internal, so only this module can call them; each reads or writes exactly one
 * property, so callers may use them in any order.
 */
package app.http.metric

import com.zentezo.component.tekiapm.http.NetWorkMetric

// The metered connections set a request's metric through these accessor calls.

internal fun NetWorkMetric.setHttpCode(code: Int) { httpCode = code }

internal fun NetWorkMetric.setContentType(type: String?) { contentType = type }

internal fun NetWorkMetric.setHttps(https: Boolean) { isHttps = https }

internal fun NetWorkMetric.setErrMsg(message: String?) { errMsg = message }

internal fun NetWorkMetric.setMethod(name: String) { method = name }

internal fun NetWorkMetric.setFlowSource(source: String?) { flowSource = source }

internal fun NetWorkMetric.setSendSize(size: Long) { sendSize = size }

internal fun NetWorkMetric.getSendSize(): Long = sendSize

internal fun NetWorkMetric.setRecSize(size: Long) { recSize = size }

internal fun NetWorkMetric.setRespCost(cost: Long) { respCost = cost }

internal fun NetWorkMetric.setCallCost(cost: Long) { callCost = cost }

/**
 * callStart is only read here; sendSize is the one property with both a setter and a getter in
 * this file.
 */
internal fun NetWorkMetric.getCallStart(): Long = callStart
