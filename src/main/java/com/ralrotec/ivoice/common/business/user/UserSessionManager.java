/*
 * Declares login and logout. Each takes a Context and a caller-provided CoroutineScope, and login
 * also receives a ClickAction named onComplete.
 */
package com.ralrotec.ivoice.common.business.user;

import android.content.Context;

import androidx.annotation.NonNull;

import callback.ClickAction;

import kotlinx.coroutines.CoroutineScope;

public interface UserSessionManager {
    void login(@NonNull Context context, @NonNull CoroutineScope scope, @NonNull ClickAction onComplete);

    void logout(@NonNull Context context, @NonNull CoroutineScope scope);
}
