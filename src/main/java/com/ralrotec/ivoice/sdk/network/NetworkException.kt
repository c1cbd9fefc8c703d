/*
 * Carries an error code and message; negative codes are marked retryable.
 */
package com.ralrotec.ivoice.sdk.network

class NetworkException(val code: Int, override val message: String) : Exception(message) {
val retryable = code < 0
override fun toString() = "NetworkException(code=$code, message='$message')"
}
