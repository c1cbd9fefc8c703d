/*
 * Callbacks for push messages, each tagged with the push type: two boolean hooks to intercept or
 * filter a message, and notices for a message received and a message clicked.
 */
package com.zentezo.component.push.lzpushbase.interfaces;

import com.zentezo.component.push.lzpushbase.bean.PushMessage;

public interface IPushMsgListener {
    boolean interceptMessageReceived(int pushType);

    boolean isFilterCallBack(int pushType, PushMessage pushMessage);

    void onMessageClick(int pushType, PushMessage pushMessage);

    void onMessageReceived(int pushType, PushMessage pushMessage);
}
