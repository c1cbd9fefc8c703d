/*
 * UserRepository implementation exposed as one static instance, with fixed references to
 * MSKAuthManager, MSKLoginManager and MSKUserSession. getUserInfo returns the shared session
 * object, and fetchUser delegates refreshing to that same session.
 */
package com.ralrotec.ivoice.user;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.business.user.UserRepository;

import auth.AuthService;
import login.LoginService;
import account.UserSession;

import kotlin.coroutines.Continuation;

public final class UserSessionProvider implements UserRepository {
	public static final UserSessionProvider instance = new UserSessionProvider();
	public static final AuthService authManager = MSKAuthManager.INSTANCE;
	public static final LoginService loginManager = MSKLoginManager.INSTANCE;
	public static final UserSession userSession = MSKUserSession.INSTANCE;

	@Override
	public UserSession getUserInfo() {
		// Returns the same static session object on every call without refreshing it.
		return userSession;
	}

	@Override
	public Object fetchUser( boolean forceRefresh,  Continuation continuation) {
		BlockTracer2.enter(14591);
		// forceRefresh is passed through unchanged, so the session alone decides whether a refresh
		// is needed.
		Object result = MSKUserSession.INSTANCE.refreshUserInfoIfNeeded(forceRefresh, continuation);
		BlockTracer2.exit(14591);
		return result;
	}
}
