/*
 * Exception that carries an HTTP status code and message, and puts both into its message text.
 */
package com.zentezo.component.paylauncher.request.result

internal class UnexpectedHttpResponseException(
    val statusCode: Int,
    val httpMessage: String
) : RuntimeException() {

    override val message: String
        get() = "UnexpectedHttpResponseException, [statusCode]: $statusCode, [httpMessage]: $httpMessage"

}
