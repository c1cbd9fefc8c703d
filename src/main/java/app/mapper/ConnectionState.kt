/*
 * Converts the SDK's ConnInfo into a mutable ConnectionState. A null input gives error code 0, a
 * null message and DISCONNECT.
 */
package app.mapper

import com.zentezo.component.quasafen.push.model.ConnInfo
import com.zentezo.component.quasafen.push.model.ConnStatus
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class ConnectionState {
    var errorCode: Int = 0
    var errorMessage: String? = null
    var connStatus: ConnStatus? = null

    companion object ConnectionStateFactory {
        fun fromConnInfo(connInfo: ConnInfo?): ConnectionState {
            BlockTracer2.enter(19088)
            val connectionState = ConnectionState()
            connectionState.errorCode = connInfo?.errorCode ?: 0
            connectionState.errorMessage = connInfo?.errorMessage
            // Only CONNECTED and CONNECTING are carried over. Every other status, and a null
            // ConnInfo, becomes DISCONNECT.
            connectionState.connStatus = when (connInfo?.connStatus) {
                com.zentezo.component.quasafen.push.model.ConnStatus.CONNECTED -> ConnStatus.CONNECTED
                com.zentezo.component.quasafen.push.model.ConnStatus.CONNECTING -> ConnStatus.CONNECTING
                else -> ConnStatus.DISCONNECT
            }
            BlockTracer2.exit(19088)
            return connectionState
        }
    }
}
