package com.ralrotec.ivoice.common.business.user;

import android.content.Context;

import androidx.annotation.NonNull;

import callback.Action;

import kotlinx.coroutines.l0_2;

/**
 * Login reports completion through onComplete; logout takes no callback.
 */
public interface UserSessionManager {
    void login(@NonNull Context context, @NonNull l0_2 scope, @NonNull Action onComplete);

    void logout(@NonNull Context context, @NonNull l0_2 scope);
}
