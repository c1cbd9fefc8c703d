/*
 * Parses a text file line by line into a fixed set of CPU fields and returns them as JSON.
 * getCpuInfo passes every line to parseCpuLine, which keeps only the first match for each key in a
 * shared map. putCpuField then copies each key into the result and writes the string "null" when
 * nothing was found. getCpuInfo also counts processor lines as cpu_count and closes the reader in
 * finally.
 */
package app.integrity;

import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.sensorsdata.analytics.android.sdk.SALog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import app.util.HexCodec;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuInfoCollector {

    public JSONObject getCpuInfo() {
        BlockTracer2.enter(41002);
        JSONObject deviceJSON = new DeviceJsonObject();
        BufferedReader bufferedReader = null;
        try {
            // The path comes from HexCodec.decode. If the file cannot be opened, the catch runs
            // and the returned object has no fields.
            FileReader fr = new FileReader(HexCodec.decode(""));
            bufferedReader = new BufferedReader(fr);
            HashMap<String, String> cpuInfo = new HashMap<String, String>();
            String line = null;
            int cpuCount = 0;
            while ((line = bufferedReader.readLine()) != null) {
                parseCpuLine(cpuInfo, line, "processor", "processor");
                parseCpuLine(cpuInfo, line, "vendor_id", "vendor_id");
                parseCpuLine(cpuInfo, line, "model_name", "model name");
                // Matching is a substring test, so a "model name" line also satisfies "model"; if
                // that line comes first, both keys get the same value.
                parseCpuLine(cpuInfo, line, "model", "model");
                parseCpuLine(cpuInfo, line, "hardware", "hardware");
                parseCpuLine(cpuInfo, line, "revision", "revision");
                parseCpuLine(cpuInfo, line, "serial", "serial");
                // Unlike parseCpuLine, this test does not lower-case the line, so a line starting
                // "Processor" is stored under processor but is not counted.
                if (!TextUtils.isEmpty(line) && line.contains("processor")) {
                    cpuCount++;
                }
            }
            putCpuField(deviceJSON, cpuInfo, "processor");
            putCpuField(deviceJSON, cpuInfo, "vendor_id");
            putCpuField(deviceJSON, cpuInfo, "model_name");
            putCpuField(deviceJSON, cpuInfo, "model");
            putCpuField(deviceJSON, cpuInfo, "hardware");
            putCpuField(deviceJSON, cpuInfo, "revision");
            putCpuField(deviceJSON, cpuInfo, "serial");
            deviceJSON.put("cpu_count", cpuCount);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            BlockTracer2.exit(41002);
        }
        return deviceJSON;
    }

    // Stores the text after ':' of the first line that contains matchText
    public final void parseCpuLine(HashMap<String, String> cpuInfo, String line, String key, String matchText) {
        BlockTracer2.enter(41003);
        if (!TextUtils.isEmpty(line) && !cpuInfo.containsKey(key)) {
            if (line.toLowerCase().contains(matchText)) {
                try {
                    // indexOf returns -1 when there is no colon, so the whole line is stored. The
                    // value keeps any space after the colon, so "model : X" gives " X".
                    cpuInfo.put(key, line.substring(line.indexOf(':') + 1));
                } catch (Exception e) {
                    SALog.i("SA.LZTracker", e);
                }
            }
        }
        BlockTracer2.exit(41003);
    }

    public final void putCpuField(JSONObject deviceJSON, HashMap<String, String> cpuInfo, String key) {
        BlockTracer2.enter(41004);
        String value = cpuInfo.get(key);
        // Empty or missing values become the literal string "null", not JSON null, so each key is
        // present once this runs.
        if (TextUtils.isEmpty(value)) {
            value = "null";
        }
        try {
            deviceJSON.put(key, value);
        } catch (JSONException e) {
            SALog.i("SA.LZTracker", e);
        }
        BlockTracer2.exit(41004);
    }
}
