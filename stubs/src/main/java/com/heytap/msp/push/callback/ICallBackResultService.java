// Stand-in for the OPPO / HeyTap push SDK (com.heytap.msp.push.callback): the SDK's results.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerID, String detail, String extra);

    void onUnRegister(int code, String detail, String extra);

    void onSetPushTime(int code, String result);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String msg, String detail, String extra);
}
