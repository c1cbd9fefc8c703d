/*
 * User contract: fetchUser is shaped as a Kotlin suspend function taking a Continuation, and
 * getUserInfo returns the session directly.
 */
package com.ralrotec.ivoice.common.business.user;

import kotlin.coroutines.Continuation;

import account.UserSession;

public interface UserRepository {
    Object fetchUser(boolean isFetchVip, Continuation continuation);

    UserSession getUserInfo();
}
