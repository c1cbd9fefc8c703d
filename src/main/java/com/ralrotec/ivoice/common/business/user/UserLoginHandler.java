/*
 * Contract for presenting login from a Context and a coroutine scope, with a variant that also
 * takes a ClickAction callback.
 */
package com.ralrotec.ivoice.common.business.user;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import callback.ClickAction;

public interface UserLoginHandler {
    void showLogin(Context context, CoroutineScope coroutineScope);

    void showLoginWithCallback(Context context, CoroutineScope coroutineScope, ClickAction callback);
}
