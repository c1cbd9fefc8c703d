package com.geetest.onelogin.listener;

import android.content.Context;

/**
 * 一键登录授权窗口监听
 */
public interface OneLoginAuthListener {

    /**
     * 窗口监听
     *
     * @param context  上下文
     * @param callback 一键登录授权回调
     */
    void onOLAuthListener(Context context, OneLoginAuthCallback callback);

}
