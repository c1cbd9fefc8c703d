/*
 * Reads a fixed list of Android system properties through ShellExecutor.getProp and returns them
 * as a JSON object keyed by property name.
 */
package app.integrity;

import app.util.ShellExecutor;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.sensorsdata.analytics.android.sdk.SALog;

import org.json.JSONObject;

public class SystemPropertyCollector {
    public String[] propertyKeys = new String[]{"gsm.sim.state", "gsm.sim.state2", "gsm.network.type", "gsm.network.type",
            "gsm.network.type2", "sys.usb.state", "ro.debuggable", "persist.sys.timezone",
            "ro.build.description", "ro.build.date.utc", "ro.build.version.sdk",
            "http.proxy", "http.agent", "http.proxyHost"};

    public SystemPropertyCollector() {
    }

    public JSONObject collectProperties() {
        BlockTracer2.enter(41965);
        JSONObject jsonObject = new DeviceJsonObject();
        try {
            // An exception stops the loop and is only logged, so the returned object keeps just
            // the properties read before the failure.
            for (String key : propertyKeys) {
                jsonObject.put(key, ShellExecutor.getProp(key));
            }
        } catch (Exception e) {
            SALog.i("SA.LZTracker", e);
        }
        BlockTracer2.exit(41965);
        return jsonObject;
    }
}
