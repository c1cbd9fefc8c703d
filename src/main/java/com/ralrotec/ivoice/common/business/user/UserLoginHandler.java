package com.ralrotec.ivoice.common.business.user;

import android.content.Context;

import kotlinx.coroutines.n0_2;

import actions.ClickAction;

public interface UserLoginHandler {
    void showLogin(Context context, n0_2 params);

    /**
     * Same as showLogin, but it also takes a ClickAction callback.
     */
    void showLoginWithCallback(Context context, n0_2 params, ClickAction callback);
}
