/*
 * Callback contract through which a transport receives session data from a WebSocket connection
 * and its heartbeat interval, with a nested listener notified on connection status changes.
 */
package com.zentezo.quasafen.lthrift.transport;

import com.zentezo.quasafen.lthrift.service.CallContext;
import com.zentezo.quasafen.lthrift.websocket.ConnectStatus;

import java.util.Map;

/**
 * Desc 该接口用于获取连接的系统状态
 */
public interface TransportListener {
    interface ConnectStatusListener {
        /**
         * 连接状态变化时回调
         *
         * @param status 当前连接状态
         */
        void onStatusChanged(ConnectStatus status);
    }


    /**
     * @param ctx         具体返回发包后的上下文
     * @param sessionData WS链接中的包含的数据
     */
    void updateSession(CallContext ctx, Map<String, String> sessionData);

    void setHeartbeatInterval(long heartbeatInterval);
}
