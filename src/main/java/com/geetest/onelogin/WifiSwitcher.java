/*
 * Lazily created singleton that disconnects Wi-Fi on start and reconnects it on stop when the
 * network type equals "3" and ClickFilter allows it. wifiEnabled is the state the two methods
 * share: start sets it, and stop reconnects only if it is set and then clears it. isWifiRequired
 * reports the same condition without acting on it. toggleWifi does nothing on Android Q or later,
 * or without the CHANGE_WIFI_STATE permission.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import v5.ColorResolver;

public class WifiSwitcher {


    private boolean wifiEnabled = false;

    private WifiSwitcher() {
    }

    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile WifiSwitcher instance;

    public static WifiSwitcher getInstance() {
        BlockTracer2.enter(75582);
        if (instance == null) {
            synchronized (WifiSwitcher.class) {
                if (instance == null) {
                    instance = new WifiSwitcher();
                }
            }
        }
        WifiSwitcher switcher = instance;
        BlockTracer2.exit(75582);
        return switcher;
    }

    public void start(Context c) {
        BlockTracer2.enter(75585);
        try {
            // Evaluated only while false, so once set, a repeated start disconnects again without
            // rereading the network type until stop clears the flag.
            if (!wifiEnabled) {
                wifiEnabled = NetworkType.getType().equals("3") && ClickFilter.isAllowed();
            }
            Logger2.logVerbose("wifi start n=" + wifiEnabled);
            if (wifiEnabled) {
                toggleWifi(c, false);
            }
        } catch (Exception e) {
            // Exceptions inside the block are recorded and swallowed, so start does not throw them
            // to its caller.
            DebugErrorState.recordError(e);
        }
        BlockTracer2.exit(75585);
    }

    public void stop(Context c) {
        BlockTracer2.enter(75586);
        try {
            Logger2.logVerbose("wifi stop n=" + wifiEnabled);

            if (wifiEnabled) {
                // 自动打开 WIFI
                toggleWifi(c, true);
                wifiEnabled = false;
            }
        } catch (Exception e) {
            DebugErrorState.recordError(e);
        }
        BlockTracer2.exit(75586);

    }

    public boolean isWifiRequired(Context c) {
        BlockTracer2.enter(75584);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BlockTracer2.exit(75584);
            return false;
        }
        boolean allowed = ClickFilter.isAllowed();
        if (!allowed) {
            BlockTracer2.exit(75584);
            return false;
        }
        // Loads the network type from the context only when it is empty, so later calls reuse the
        // loaded value.
        if (TextUtils.isEmpty(NetworkType.getType())) {
            NetworkType.load(c);
        }
        boolean required = NetworkType.getType().equals("3");
        BlockTracer2.exit(75584);
        return required;
    }

    private static void toggleWifi(Context context, boolean target) {
        BlockTracer2.enter(75583);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BlockTracer2.exit(75583);
            return;
        }

        if (!ColorResolver.hasPermission(context, "android.permission.CHANGE_WIFI_STATE")) {
            BlockTracer2.exit(75583);
            return;
        }

        WifiManager s = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (s != null) {
            try {
                // true reconnects and false disconnects; both calls are deprecated from Android Q,
                // which the version check above already excludes.
                if (target) {
                    //noinspection deprecation
                    s.reconnect();
                } else {
                    //noinspection deprecation
                    s.disconnect();
                }
                Logger2.logVerbose("wifi sws s=" + target);
            } catch (Exception e) {
                DebugErrorState.recordError(e);
            }
        }
        BlockTracer2.exit(75583);
    }
}
