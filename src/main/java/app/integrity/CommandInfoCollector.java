/*
 * Runs shell commands through ShellExecutor and puts their output in a new JSON object. Any
 * exception is logged and swallowed, so the caller still gets the object, possibly without fields.
 */
package app.integrity;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.sensorsdata.analytics.android.sdk.SALog;

import org.json.JSONObject;

import app.util.ShellExecutor;

public class CommandInfoCollector {

    public JSONObject getCommandInfo() {
        BlockTracer2.enter(41610);
        JSONObject deviceJSON = new DeviceJsonObject();
        try {
            deviceJSON.put("", ShellExecutor.exec(""));
            deviceJSON.put("socket", ShellExecutor.exec("s /dev/socket"));
        } catch (Exception e) {
            SALog.i("SA.LZTracker", e);
        }
        BlockTracer2.exit(41610);
        return deviceJSON;
    }
}
