/*
 * Mutable settings holder with plain accessors for credentials, server id, an enabled flag and a
 * retry count, plus a map from request code to OpBean handler that addHandler fills and
 * findHandler reads.
 */
package com.geetest.onelogin;

import java.util.HashMap;
import java.util.Map;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class OpConfig {

    private String token;
    private String secret;
    private String serverId;
    private String userName;
    private boolean enabled;
    private int retryCount;
    /**
     * Keyed by request code; a later addHandler with the same code replaces the earlier entry.
     */
    private Map<String, OpBean> handlers = new HashMap<>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void addHandler(String reqCode, OpBean opBean) {
        BlockTracer2.enter(75864);
        // HashMap accepts a null request code as a key too, so a null code can be registered and
        // later found.
        handlers.put(reqCode, opBean);
        BlockTracer2.exit(75864);
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public OpBean findHandler(String reqCode) {
        BlockTracer2.enter(75865);
        // Returns null when no handler was registered for the code, and also when the code was
        // registered with a null handler.
        if (handlers.containsKey(reqCode)) {
            OpBean handler = handlers.get(reqCode);
            BlockTracer2.exit(75865);
            return handler;
        }
        BlockTracer2.exit(75865);
        return null;
    }

    public String getToken() {
        return token;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
