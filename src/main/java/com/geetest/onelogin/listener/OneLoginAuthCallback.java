package com.geetest.onelogin.listener;

/**
 * 一键登录授权回调
 */
public interface OneLoginAuthCallback {

    /**
     * 回调
     *
     * @param isDialog 是否是弹窗
     */
    void onOLAuthCallback(boolean isDialog);

}
