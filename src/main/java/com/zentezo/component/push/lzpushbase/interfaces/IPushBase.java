/*
 * Contract for one push provider: report its type, version and device support; register and
 * unregister, with results returned through listener callbacks; parse incoming intents into
 * extras; and show notifications, set badge counts and request notification permission.
 */
package com.zentezo.component.push.lzpushbase.interfaces;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.zentezo.component.push.lzpushbase.bean.PushExtraBean;
import com.zentezo.component.push.lzpushbase.bean.PushMessage;
import com.zentezo.component.push.lzpushbase.notification.config.PushNotificationConfig;

public interface IPushBase {
    int getPushType();

    String getVersion(Context context);

    boolean isSupportPush(Context context);

    PushExtraBean parseIntent(Context context, Intent intent);

    /**
     * Returns nothing; the outcome and a PushBean with the token or error arrive through the
     * listener, and the timeout is given on each call.
     */
    void register(Context context, int timeOut, IPushRegisterListener iPushRegisterListener);

    boolean requestNotificationPermission(Context context, Integer requestCode);

    boolean setBadgeNum(Context context, Notification notification, int badgeNum);

    void setPushMsgListener(IPushMsgListener iPushMsgListener);

    void showNotification(Context context, PushNotificationConfig pushNotificationConfig, PushMessage pushMessage);

    void unRegister(Context context, IPushUnRegisterListener iPushUnRegisterListener);
}
