/*
 * Implements UserInfoProvider by exposing three shared login objects as static fields of one
 * singleton. The fields are filled once when the class loads, from the named singletons.
 */
package com.ralrotec.ivoice.user;

import db.LoginAuthenticator;
import db.LoginController;
import db.UserSession;

import com.ralrotec.ivoice.common.business.user.UserInfoProvider;

/**
 * 用户信息提供者实现
 */
public final class UserProvider implements UserInfoProvider {
    
    public static final UserProvider INSTANCE = new UserProvider();
    
    /**
     * These are read at class initialization, so MSKAuthManager, MSKLoginManager and
     * MSKUserSession are loaded before UserProvider is ready.
     */
    public static final LoginAuthenticator authManager = MSKAuthManager.instance;
    public static final LoginController loginManager = MSKLoginManager.INSTANCE;
    public static final UserSession userSession = MSKUserSession.INSTANCE;
    
    @Override
    public UserSession getUserInfo() {
        // Each call returns the same shared session object, never a new one.
        return userSession;
    }
}
