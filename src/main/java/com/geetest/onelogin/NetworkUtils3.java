/*
 * Sorts the active connection into the integer codes listed on getNetworkType. It reads the active
 * NetworkInfo, and Wi-Fi is split further by checking for a SIM, the CHANGE_NETWORK_STATE
 * permission and whether mobile data is switched on. The helpers are static and keep no state
 * between calls, so each call queries the system afresh.
 */
package com.geetest.onelogin;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.lang.reflect.Method;

public abstract class NetworkUtils3 {

    // 0 = no network, 1 = mobile, 2 = wifi, 3 = wifi with usable mobile data
    public static int getNetworkType(Context context) {
        BlockTracer2.enter(78480);
        ConnectivityManager connectivityManager = null;
        NetworkInfo networkInfo = null;
        // Any failure here, including a null ConnectivityManager, is caught and leaves networkInfo
        // null, so the method returns 0.
        try {
            connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkInfo == null || !networkInfo.isAvailable()) {
            BlockTracer2.exit(78480);
            return 0;
        }
        int activeNetworkType = networkInfo.getType();
        if (activeNetworkType == ConnectivityManager.TYPE_WIFI) {
            boolean hasChangeNetworkStatePermission = NetworkPermissions.hasPermission(context, Manifest.permission.CHANGE_NETWORK_STATE);
            // The && chain short-circuits, so mobile data is queried only when a SIM is present
            // and the permission is held.
            boolean isSafeNetwork = hasSim(context)
                    && hasChangeNetworkStatePermission
                    && isMobileDataEnabled(context, connectivityManager);
            BlockTracer2.exit(78480);
            return isSafeNetwork ? 3 : 2;
        } else {
            BlockTracer2.exit(78480);
            if (activeNetworkType == ConnectivityManager.TYPE_MOBILE) {
                return 1;
            } else {
                // Any active type other than Wi-Fi or mobile, Ethernet for example, is reported
                // like having no network.
                return 0;
            }
        }
    }

    private static boolean isMobileDataEnabled(Context context, ConnectivityManager connectivityManager) {
        BlockTracer2.enter(78481);
        boolean enabled;
        try {
            // From Android O the public TelephonyManager check is used; if that manager is null,
            // control falls through to the reflective call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    enabled = telephonyManager.isDataEnabled();
                    BlockTracer2.exit(78481);
                    return enabled;
                }
            }

            // hidden API on older releases
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            enabled = (boolean) method.invoke(connectivityManager);
            BlockTracer2.exit(78481);
            return enabled;
        } catch (Exception e) {
            // Any reflection or permission failure reports data as off, which makes a Wi-Fi
            // connection come out as 2.
            BlockTracer2.exit(78481);
            return false;
        }
    }

    public static boolean hasSim(Context context) {
        BlockTracer2.enter(78482);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean present = true;
        // A null TelephonyManager counts as no SIM; otherwise only SIM_STATE_ABSENT does, so
        // unknown or locked states count as present.
        if (telephonyManager != null) {
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                present = false;
            }
            BlockTracer2.exit(78482);
            return present;
        }
        BlockTracer2.exit(78482);
        return false;
    }
}
