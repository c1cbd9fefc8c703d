/*
 * Builds a JSON object with the device's SIM operator type, network type and, on request, its
 * MCC/MNC. Each source is read in its own try block, so one failure keeps the other values; any
 * failure clears the success flag and adds an errorDes entry rather than throwing.
 */
package com.geetest.onelogin;

import android.content.Context;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CarrierInfoBuilder {
    public static JSONObject buildCarrierInfo(Context context, boolean includeMccMnc) {
        BlockTracer2.enter(71902);
        JSONObject jsonObject = new JSONObject();
        String mccMnc = null;
        int networkType = 0;
        String operatorType = null;
        int success = 1;
        try {
            String[] read = SimInfoReader.from(context).read();
            mccMnc = read[0];
            operatorType = read[1];
        } catch (Exception e) {
            success = 0;
        }
        try {
            networkType = NetworkUtils3.getNetworkType(context);
        } catch (Exception e) {
            success = 0;
        }
        try {
            // A null operatorType makes org.json drop the key instead of storing null, and a
            // failed network lookup is written as "0".
            jsonObject.put("operatorType", operatorType);
            jsonObject.put("networkType", String.valueOf(networkType));
            if (includeMccMnc) {
                jsonObject.put("mccMnc", mccMnc);
            }
        } catch (Exception e) {
            success = 0;
        }
        Logger3.debug("网络类型: " + networkType);
        Logger3.debug("运营商类型: " + operatorType);
        if (success == 0) {
            try {
                jsonObject.put("errorDes", "发生未知错误");
            } catch (JSONException e) {
            }
        }
        BlockTracer2.exit(71902);
        return jsonObject;
    }
}
