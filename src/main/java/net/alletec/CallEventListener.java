/*
 * Callback interface that receives a CallEvent when a connection ends and when a call ends.
 */
package net.alletec;

public interface CallEventListener {
    /** 网络连接结束  */
    void onConnectEnd2(CallEvent callEvent);

    /** 网络请求结束 */
    void onCallEnd2(CallEvent callEvent);
}
