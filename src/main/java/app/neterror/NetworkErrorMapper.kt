/*
 * Turns a network failure into a negative integer code, using the exception type, the
 * state-watcher functions and finally substring matches on the cause's message. The checks run in
 * a fixed order and the first match wins, so a message that fits several patterns gets the
 * earliest code. The whole call is bracketed by BlockTracer2 enter and exit with the same id.
 */
package app.neterror

import com.zentezo.component.quasafen.base.isStateWatcherActive
import com.zentezo.component.quasafen.base.isStateWatcherEnabled
import com.zentezo.component.quasafen.dispatch.exception.NetworkUnavailableException
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.Locale
import javax.net.ssl.SSLException

object NetworkErrorMapper {
    fun toErrorCode(error: Throwable?): Int {
        BlockTracer2.enter(24256)
        // Starting value only; every branch of the when below assigns its own result.
        var result = -1002
        when {
            // The type check comes before the null and watcher checks, so a
            // NetworkUnavailableException yields -1001 whatever the watcher state.
            error is NetworkUnavailableException -> {
                result = -1001
            }

            // A null error gives -1000, the same code as a message that matches no pattern below.
            error == null -> {
                result = -1000
            }

            // When either watcher function returns true, any other non-null error maps to -1002
            // without its message being read.
            isStateWatcherActive() || isStateWatcherEnabled() -> {
                result = -1002
            }

            else -> {
                // Only one level of cause is unwrapped; a missing message becomes empty, matches
                // no pattern and ends at -1000.
                val rootCause = error.cause ?: error
                val message = rootCause.message ?: ""
                // some checks match case-insensitively, the rest on the original text
                val lowerMessage = message.lowercase(Locale.ROOT)
                // Order matters: "Connection timed out" contains "timed out" and returns -1012
                // before the connection checks, and "Failed to connect to host after 10000ms" also
                // gives -1012 rather than -1019.
                result = when {
                    lowerMessage.contains("cancel") -> -1003
                    lowerMessage.contains("timeout") || lowerMessage.contains("time out") ||
                        lowerMessage.contains("timed out") ||
                        (lowerMessage.contains("failed to connect") && lowerMessage.contains("after")) -> -1012
                    message.contains("Unable to resolve host") ||
                        message.contains("No address associated with hostname") -> -1004
                    message.contains("EACCES") || message.contains("Permission denied") -> -1005
                    lowerMessage.contains("unreachable") -> -1006
                    message.contains("No route to host") -> -1007
                    message.contains("SSL handshake aborted") || message.contains("SSL library") -> -1008
                    // SSLException acts as a catch-all after the specific certificate strings, so
                    // an "SSL handshake aborted" message still gets -1008 first.
                    message.contains("not verified") ||
                        message.contains("Trust anchor for certification path not found") ||
                        message.contains("The certificate for") ||
                        message.contains("Chain validation failed") ||
                        message.contains("Could not validate certificate") ||
                        message.contains("Unacceptable certificate") ||
                        rootCause is SSLException -> -1009
                    message.contains("timestamp check failed") -> -1010
                    message.contains("Unable to parse TLS packet header") -> -1011
                    message.contains("Connection closed by peer") -> -1013
                    // "closed" must be the whole message here; the other phrases match anywhere in
                    // it and are case-sensitive.
                    message == "closed" || message.contains("unexpected end") ||
                        message.contains("Socket closed") || message.contains("Socket is closed") ||
                        message.contains("socket already closed") || message.contains("connection closed") ||
                        message.contains("Broken pipe") -> -1014
                    lowerMessage.contains("connection reset") -> -1015
                    message.contains("REFUSED_STREAM") || message.contains("Connection refused") ||
                        message.contains("ECONNREFUSED") -> -1016
                    message.contains("ECONNABORTED") -> -1017
                    message.contains("Software caused connection abort") ||
                        message.contains("The network connection was lost") -> -1018
                    message.contains("Failed to connect to") || message.contains("Handshake failed") -> -1019
                    message.contains("Unexpected status line") || message.contains("Required SETTINGS") ||
                        message.contains("Expected a SETTINGS") || message.contains("Unexpected response code") ||
                        message.contains("PROTOCOL_ERROR") -> -1020
                    message.contains("sent ping but did") -> -1021
                    message.contains("exhausted all routes") -> -1022
                    message.contains("Address not available") -> -1023
                    message.contains("EMFILE") -> -1024
                    else -> -1000
                }
            }
        }
        BlockTracer2.exit(24256)
        return result
    }
}
