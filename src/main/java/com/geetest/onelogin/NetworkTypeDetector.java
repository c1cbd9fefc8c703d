/*
 * Reports connectivity and a coarse network generation on Android. Static helpers query
 * ConnectivityManager and TelephonyManager on demand and map platform type codes to the labels
 * "WIFI", "2G", "3G", "4G", "5G" or "NULL". A lazily created singleton instead registers a
 * telephony listener that stores the latest display-info network type and override type.
 * refreshNetworkType does this registration on the main thread, posting message 100 to a
 * main-looper handler when called from another thread. getOverrideNetworkType returns -1 until the
 * first callback arrives.
 */
package com.geetest.onelogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class NetworkTypeDetector {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile NetworkTypeDetector instance = null;
    /**
     * Both type fields start at -1 and are written only by the display-info callback.
     */
    private int networkType = -1;
    private int overrideNetworkType = -1;
    private final Handler handler;

    public static NetworkTypeDetector getInstance() {
        BlockTracer2.enter(67620);
        if (instance == null) {
            synchronized (NetworkTypeDetector.class) {
                if (instance == null) {
                    instance = new NetworkTypeDetector();
                }
            }
        }
        NetworkTypeDetector detector = instance;
        BlockTracer2.exit(67620);
        return detector;
    }

    private NetworkTypeDetector() {
        // Bound to the main looper, so a message posted from any thread runs handleMessage on the
        // main thread, where refreshNetworkType then takes the direct register branch instead of
        // posting again.
        this.handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                BlockTracer2.enter(67511);
                super.handleMessage(msg);
                // Only message 100, sent by refreshNetworkType, is acted on; other codes are
                // ignored.
                if (msg.what == 100) {
                    refreshNetworkType();
                }
                BlockTracer2.exit(67511);
            }
        };
    }

    // 获取覆盖网络类型
    public int getOverrideNetworkType() {
        return this.overrideNetworkType;
    }

    // 判断网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        BlockTracer2.enter(67622);
        if (context == null) {
            Logger3.logError("isNetworkAvailable context is null");
            BlockTracer2.exit(67622);
            return false;
        }
        try {
            // Failures are split: a missing context or manager gives false, while any exception
            // thrown below gives true.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                BlockTracer2.exit(67622);
                return false;
            }
            for (Network nw : connectivityManager.getAllNetworks()) {
                // The first connected network ends the scan with true. If getNetworkInfo returns
                // null for a network, getState throws and the catch makes the method return true.
                if (connectivityManager.getNetworkInfo(nw).getState().equals(NetworkInfo.State.CONNECTED)) {
                    BlockTracer2.exit(67622);
                    return true;
                }
            }
            BlockTracer2.exit(67622);
            return false;
        } catch (Exception ex) {
            Logger3.logError("isNetworkAvailable error:" + ex.toString());
            BlockTracer2.exit(67622);
            return true;
        }
    }

    // 监听网络类型
    public void listenDisplayInfo(Context context) {
        BlockTracer2.enter(67626);
        // SDK_INT > Q means API level R or later, matching the early return in refreshNetworkType.
        if (context != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                telephonyManager.listen(new PhoneStateListener() {
                    @Override
                    public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
                        BlockTracer2.enter(67520);
                        // Each callback overwrites both fields with the latest values. networkType
                        // is only logged here, while overrideNetworkType is exposed through
                        // getOverrideNetworkType.
                        networkType = telephonyDisplayInfo.getNetworkType();
                        overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
                        Logger2.logVerbose("onDisplayInfoChanged networkType=" + networkType + " " + telephonyDisplayInfo.toString());
                        BlockTracer2.exit(67520);
                    }
                }, 1048576);
            }
        }
        BlockTracer2.exit(67626);
    }

    // 注册监听器
    private void registerListener() {
        BlockTracer2.enter(67621);
        // Uses the context from AppContextHolder; if it is null, listenDisplayInfo registers
        // nothing.
        listenDisplayInfo(AppContextHolder.getContext());
        BlockTracer2.exit(67621);
    }

    @SuppressLint({"MissingPermission"})
    public void refreshNetworkType() {
        BlockTracer2.enter(67625);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            BlockTracer2.exit(67625);
            return;
        }
        // On the main thread the listener is registered directly, and any exception is recorded
        // rather than thrown. From any other thread, message 100 makes the handler rerun this
        // method on the main thread.
        if (AppContextHolder.isMainThread()) {
            try {
                registerListener();
            } catch (Exception ex) {
                DebugErrorState.recordError(ex);
            }
        } else {
            this.handler.sendEmptyMessage(100);
        }
        BlockTracer2.exit(67625);
    }

    @SuppressLint({"MissingPermission"})
    public static String getNetworkTypeName(Context context) {
        BlockTracer2.enter(67623);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        // From API Q on, the whole answer comes from getNetworkTypeFromManager, and
        // TelephonyManager is not consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String networkTypeFromManager = getNetworkTypeFromManager(manager);
            BlockTracer2.exit(67623);
            return networkTypeFromManager;
        }
        if (manager != null) {
            // Type 1 is ConnectivityManager's wifi type; wifi that is connected or connecting wins
            // over any mobile type.
            NetworkInfo wifiInfo = manager.getNetworkInfo(1);
            if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                BlockTracer2.exit(67623);
                return "WIFI";
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        // Maps TelephonyManager network-type codes to generations. For example, 13 gives "4G", 20
        // gives "5G" and 17 gives "3G", while unlisted codes such as 0 give "NULL".
        switch (telephonyManager.getNetworkType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                BlockTracer2.exit(67623);
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                BlockTracer2.exit(67623);
                return "3G";
            case 13:
            case 18:
            case 19:
                BlockTracer2.exit(67623);
                return "4G";
            case 20:
                BlockTracer2.exit(67623);
                return "5G";
            default:
                BlockTracer2.exit(67623);
                return "NULL";
        }
    }

    @SuppressLint({"MissingPermission"})
    private static String getNetworkTypeFromManager(ConnectivityManager connectivityManager) {
        BlockTracer2.enter(67624);
        if (connectivityManager == null) {
            BlockTracer2.exit(67624);
            return "NULL";
        }
        String tType = "NULL";
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network, or one that is not available, the result is "NULL" before wifi
        // or mobile is checked.
        if (info == null || !info.isAvailable()) {
            BlockTracer2.exit(67624);
            return tType;
        }
        // Wifi in the CONNECTED or CONNECTING state is reported before mobile; type 0 below is the
        // mobile network.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                BlockTracer2.exit(67624);
                return "WIFI";
            }
        }
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
        if (mobileInfo != null) {
            NetworkInfo.State state = mobileInfo.getState();
            String subType = mobileInfo.getSubtypeName();
            // The subtype code is taken from the active network info, while the subtype name comes
            // from the mobile info.
            int networkType = info.getSubtype();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                // Uses the same code table as getNetworkTypeName except that 17 is not listed, so
                // 17 falls to the default branch and gives "3G" only when the subtype name
                // matches.
                switch (networkType) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        BlockTracer2.exit(67624);
                        return "2G";
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        BlockTracer2.exit(67624);
                        return "3G";
                    case 13:
                    case 18:
                    case 19:
                        BlockTracer2.exit(67624);
                        return "4G";
                    case 20:
                        BlockTracer2.exit(67624);
                        return "5G";
                    default:
                        // For codes outside the table, a subtype name of TD-SCDMA, WCDMA or
                        // CDMA2000, in any case, still yields "3G". For example, code 0 with the
                        // name "WCDMA" returns "3G", while any other name gives "NULL".
                        if (subType.equalsIgnoreCase("TD-SCDMA") || subType.equalsIgnoreCase("WCDMA") || subType.equalsIgnoreCase("CDMA2000")) {
                            BlockTracer2.exit(67624);
                            return "3G";
                        }
                        BlockTracer2.exit(67624);
                        return "NULL";
                }
            }
        }
        // Reached when there is no mobile info, or mobile is neither connected nor connecting.
        BlockTracer2.exit(67624);
        return "NULL";
    }
}
