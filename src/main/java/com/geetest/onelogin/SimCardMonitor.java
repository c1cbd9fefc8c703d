/*
 * Abstract contract for tracking SIM data per LoginSession. Subclasses supply the storing,
 * loading, signing, reporting and removal of SIM info, plus the readiness flags. checkSimChanged
 * is shared by all subclasses, and simStore is exposed through getSimStore.
 */
package com.geetest.onelogin;

import org.json.JSONObject;

/**
 * sim数据变化监听
 */
public abstract class SimCardMonitor {
    
    protected AuthMode simStore;

    
    public abstract boolean hasSimInfo(LoginSession session);

    
    public abstract boolean isSimStored(LoginSession session);

    
    public abstract void updateSimInfo(LoginSession session);

    
    public abstract boolean isSimReady();

    
    public abstract boolean setSimReady(boolean ready);

    
    public abstract void saveSimInfo(LoginSession session);

    
    public abstract void reportSimInfo(String from, LoginSession session, JSONObject info);

    
    public abstract String loadSimValue(String token);

    
    public abstract String getSimSign(String token);

    
    public abstract void removeSimInfo(LoginSession session);

    
    public boolean checkSimChanged(LoginSession session) {
        // Delegates to SimStateChecker with the application context, and logs the outcome at debug
        // level before returning it.
        boolean changed = SimStateChecker.isSimChanged(session, AppContextHolder.getContext());
        Logger3.logDebug(changed ? "sim card is changed" : "sim card is not changed");
        return changed;
    }

    
    public AuthMode getSimStore() {
        return simStore;
    }

    
    public abstract boolean hasSimCard();
}
