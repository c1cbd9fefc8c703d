/*
 * Reads whether USB debugging is switched on and returns it as a one-field JSON object, logging
 * any failure and returning the object without the field.
 */
package app.integrity;

import android.content.Context;
import android.provider.Settings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.sensorsdata.analytics.android.sdk.SALog;

import org.json.JSONObject;

public class AdbStatusCollector {

    public JSONObject getAdbInfo(Context context) {
        BlockTracer2.enter(41542);
        JSONObject deviceJSON = new DeviceJsonObject();
        try {
            deviceJSON.put("adb_enabled", isAdbEnabled(context));
        } catch (Exception e) {
            SALog.i("SA.LZTracker", e);
        }
        BlockTracer2.exit(41542);
        return deviceJSON;
    }

    public final int isAdbEnabled(Context context) {
        BlockTracer2.enter(41543);
        // A missing setting falls back to 0, and any positive stored value maps to 1, so the
        // result is always 0 or 1.
        int enabled = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0) > 0 ? 1 : 0;
        BlockTracer2.exit(41543);
        return enabled;
    }
}
