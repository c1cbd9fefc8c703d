/*
 * Translates a WebsocketState into a ConnectStatus with one static switch, reporting IDL for null
 * and for any state without its own case.
 */
package app.websocket.state;

import com.zentezo.component.quasafen.transport.interfaces.protocol.httpws.WebsocketState;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.zentezo.quasafen.lthrift.websocket.ConnectStatus;

public abstract class WebsocketStatusMapper {

    public static final ConnectStatus toConnectStatus(WebsocketState state) {
        ConnectStatus connectStatus;
        BlockTracer2.enter(23214);
        // Null is checked first because switching on a null enum throws NullPointerException.
        if (state == null) {
            BlockTracer2.exit(23214);
            return ConnectStatus.IDL;
        }

        switch (state) {
            case OPEN:
                connectStatus = ConnectStatus.CONNECTED;
                break;
            case CONNECTING:
                connectStatus = ConnectStatus.CONNECTING;
                break;
            // Closing and closed both map to DISCONNECT, so the result cannot tell them apart.
            case CLOSED:
            case CLOSING:
                connectStatus = ConnectStatus.DISCONNECT;
                break;
            // The default branch sends any other state to IDL, just as null is handled.
            case IDLE:
            default:
                connectStatus = ConnectStatus.IDL;
                break;
        }
        BlockTracer2.exit(23214);
        return connectStatus;

    }
}
