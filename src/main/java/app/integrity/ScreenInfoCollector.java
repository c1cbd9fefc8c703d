/*
 * Collects display metrics, an estimated diagonal and a foldable flag into one JSON object,
 * logging any exception and keeping the fields already written.
 */
package app.integrity;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.sensorsdata.analytics.android.sdk.SALog;

import org.json.JSONObject;

public class ScreenInfoCollector {

    public JSONObject getScreenInfo(Context context) {
        BlockTracer2.enter(41024);
        JSONObject deviceJSON = new DeviceJsonObject();
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            deviceJSON.put("heightPixels", displayMetrics.heightPixels);
            deviceJSON.put("widthPixels", displayMetrics.widthPixels);
            deviceJSON.put("densityDpi", displayMetrics.densityDpi);
            deviceJSON.put("density", displayMetrics.density);
            // Pixels divided by dots per inch give inches per side. For example, 1080 and 2400
            // pixels at 400 dpi give 2.7 and 6, for a diagonal of about 6.58.
            double diagonal = Math.sqrt(
                    Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2)
                            + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));
            deviceJSON.put("screenSize", String.format("", diagonal));
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // The && short-circuits, so below Android R the lookup for sensor type 36 is never
            // made. A null sensor service throws, and foldable is left out.
            deviceJSON.put("foldable", Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && sensorManager.getDefaultSensor(36) != null);
        } catch (Exception e) {
            SALog.i("SA.LZTracker", e);
        }
        BlockTracer2.exit(41024);
        return deviceJSON;
    }
}
