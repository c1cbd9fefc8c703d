/*
 * Implements the SimCardMonitor hooks for the Advance auth mode. SIM readiness and presence are
 * always reported as true. The other hooks clear or report the pre-token cache through
 * PreTokenCacheCleaner and adjust the AuthSdk timeout. reportSimInfo raises that timeout to a
 * fixed 180000 ms (180 s), and removeSimInfo resets it from the session config, so the longer
 * value holds from one call to the other.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.json.JSONObject;

public class AdvancePreTokenChecker extends SimCardMonitor {
    public AdvancePreTokenChecker() {
        super();
        simStore = AuthMode.Advance;
    }

    @Override
    public boolean isSimReady() {
        return true;
    }

    @Override
    public boolean hasSimCard() {
        return true;
    }

    @Override
    public void updateSimInfo(LoginSession session) {
        BlockTracer2.enter(69263);
        // The cache is cleared here only when caching is enabled in SdkConfig, while saveSimInfo
        // clears it whatever that setting is.
        if (SdkConfig.getInstance().isCacheEnabled())
            PreTokenCacheCleaner.clear(session);
        BlockTracer2.exit(69263);
    }

    @Override
    public boolean hasSimInfo(LoginSession session) {
        BlockTracer2.enter(69265);
        // This and isSimStored both return the same checkSimChanged result for the session.
        boolean simChanged = checkSimChanged(session);
        BlockTracer2.exit(69265);
        return simChanged;
    }

    @Override
    public boolean isSimStored(LoginSession session) {
        BlockTracer2.enter(69266);
        boolean simChanged = checkSimChanged(session);
        BlockTracer2.exit(69266);
        return simChanged;
    }

    @Override
    public void reportSimInfo(String simSign, LoginSession session, JSONObject authResult) {
        BlockTracer2.enter(69261);
        PreTokenCacheCleaner.report(session, simSign, authResult);
        AuthSdk.getInstance().setTimeout(180000L);
        BlockTracer2.exit(69261);
    }

    @Override
    public void removeSimInfo(LoginSession session) {
        BlockTracer2.enter(69262);
        // The config timeout is in seconds and is scaled to milliseconds, so 5 becomes 5000; the
        // long literal makes the product a long.
        AuthSdk.getInstance().setTimeout(session.getConfig().getTimeoutSeconds() * 1000L);
        BlockTracer2.exit(69262);
    }

    @Override
    public String getSimSign(String strSign) {
        BlockTracer2.enter(69268);
        String format = String.format("Please call register while %s", strSign);
        BlockTracer2.exit(69268);
        return format;
    }

    @Override
    public void saveSimInfo(LoginSession session) {
        BlockTracer2.enter(69264);
        PreTokenCacheCleaner.clear(session);
        BlockTracer2.exit(69264);
    }

    @Override
    public String loadSimValue(String strSign) {
        BlockTracer2.enter(69267);
        String format = String.format("Please call register before calling %s", strSign);
        BlockTracer2.exit(69267);
        return format;
    }

    @Override
    public boolean setSimReady(boolean ready) {
        BlockTracer2.enter(69269);
        // Only a true argument clears every cached pre-token; the method returns true either way.
        if (ready) {
            PreTokenCacheCleaner.clearAll();
        }
        BlockTracer2.exit(69269);
        return true;
    }
}
