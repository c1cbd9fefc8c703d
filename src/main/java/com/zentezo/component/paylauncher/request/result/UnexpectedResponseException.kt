/*
 * Exception for a response that could not be parsed; the raw response is stored but left out of
 * the message.
 */
package com.zentezo.component.paylauncher.request.result

internal class UnexpectedResponseException(
    val statusCode: Int,
    val rCode: Int?,
    val msg: String = "",
    val originalResponse: String? = null,
): RuntimeException() {

    override val message: String
        get() = "failed to parse result, [statusCode]: $statusCode," +
                " [rCode]: $rCode, [msg]: $msg"

}
