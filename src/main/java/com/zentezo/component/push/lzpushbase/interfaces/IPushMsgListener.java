package com.zentezo.component.push.lzpushbase.interfaces;

import com.zentezo.component.push.lzpushbase.bean.PushMessage;

/**
 * The two boolean methods answer the caller; the two void ones only notify.
 */
public interface IPushMsgListener {
    boolean interceptMessageReceived(int i2);

    boolean isFilterCallBack(int i2, PushMessage pushMessage);

    void onMessageClick(int i2, PushMessage pushMessage);

    void onMessageReceived(int i2, PushMessage pushMessage);
}
