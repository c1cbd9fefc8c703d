/*
 * Models push failures as a sealed set of exceptions, some carrying a numeric code beside the
 * message. The companion converts any throwable to an integer code, reading the code stored in
 * SystemError, ServiceError or Canceled and mapping three other kinds to shared ErrorCodes
 * constants.
 */
package com.zentezo.component.quasafen.push.impl

import app.errors.ErrorCodes

sealed class PushException : Exception() {

    data class Unknown(override val message: String) : PushException()

    data class NetworkUnavailable(override val message: String) : PushException()

    data class Canceled(val error: Int, override val message: String) : PushException()

    data class Timeout(override val message: String) : PushException()

    data class ParametersError(override val message: String) : PushException()

    /**
     * Only this subclass allows a null message.
     */
    data class ServiceError(val code: Int, override val message: String?) : PushException()

    data class Disconnected(override val message: String) : PushException()

    data class SystemError(val error: Int, override val message: String) : PushException()

    companion object {
        // Maps a throwable to its push error code, or -1 when it is not a known push error.
        fun toErrorCode(throwable: Throwable): Int {
            // Unknown and ParametersError are push errors but still reach the else branch and
            // yield -1.
            return when (throwable) {
                is SystemError -> throwable.error
                is ServiceError -> throwable.code
                is NetworkUnavailable -> ErrorCodes.NETWORK_ERROR_CODE
                is Disconnected -> ErrorCodes.CANCEL_CODE
                is Timeout -> ErrorCodes.TIMEOUT_ERROR_CODE
                is Canceled -> throwable.error
                else -> -1
            }
        }
    }
}
