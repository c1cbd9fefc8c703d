/*
 * Supplies the fallback SimCardMonitor behaviour: the constructor selects AuthMode.Normal for
 * simStore, most queries answer false and the update hooks do nothing. Only three calls do real
 * work: isSimStored asks checkSimChanged, while removeSimInfo and reportSimInfo hand the session
 * to PreTokenCacheCleaner. The two String methods return reminder text built from their argument
 * rather than any stored value.
 */
package com.geetest.onelogin;

import org.json.JSONObject;

/**
 * 默认的回调实现类
 */
public class DefaultCallback extends SimCardMonitor {
    public DefaultCallback() {
        // The mode field is fixed to Normal here; no method of this class changes it afterwards.
        simStore = AuthMode.Normal;
    }

    @Override
    public void saveSimInfo(LoginSession session) {
    }

    @Override
    public boolean hasSimCard() {
        return false;
    }

    @Override
    public boolean isSimStored(LoginSession session) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70146);
        // The result of checkSimChanged for the session is returned unchanged.
        boolean changed = checkSimChanged(session);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70146);
        return changed;
    }

    @Override
    public boolean isSimReady() {
        return false;
    }

    @Override
    public void removeSimInfo(LoginSession session) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70145);
        // Clearing is delegated entirely; this class keeps no state of its own about the session.
        PreTokenCacheCleaner.clear(session);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70145);
    }

    @Override
    public boolean setSimReady(boolean ready) {
        return false;
    }

    @Override
    public String getSimSign(String sign) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70148);
        // Example: sign 'getToken' yields 'Please call preGetToken while getToken'.
        String message = String.format("Please call preGetToken while %s",sign);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70148);
        return message;
    }

    @Override
    public void reportSimInfo(String appId, LoginSession config, JSONObject dataJson) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70144);
        // The argument order differs from this method's: the session goes first, then appId, then
        // the JSON data.
        PreTokenCacheCleaner.report(config, appId, dataJson);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70144);
    }

    @Override
    public String loadSimValue(String appId) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70147);
        // Returns a reminder, not a stored value: appId 'A1' yields 'Please call preGetToken
        // before calling A1'.
        String message = String.format("Please call preGetToken before calling %s",appId);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70147);
        return message;
    }

    @Override
    public void updateSimInfo(LoginSession session) {
        //Ignore
    }


    @Override
    public boolean hasSimInfo(LoginSession session) {
        return false;
    }
}
