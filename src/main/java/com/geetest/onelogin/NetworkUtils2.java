/*
 * Static helpers report device network state and parse addresses: time formatting, a reflective
 * mobile-data query, the airplane-mode setting, SIM presence, packing a resolved address into an
 * int, and pulling the host out of a URL. Most failures come back as false or -1 instead of an
 * exception.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class NetworkUtils2 {

    public static String formatTime(long timeMillis) {
        BlockTracer2.enter(75288);
        // Formats in the device's default time zone into a 17-digit string, with year through
        // milliseconds packed together without separators.
        String format = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(timeMillis));
        BlockTracer2.exit(75288);
        return format;
    }

    public static boolean isMobileDataEnabled(Context context) {
        BlockTracer2.enter(75290);
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        boolean enabled = false;
        try {
            // getMobileDataEnabled is looked up by name on the manager's runtime class. Any
            // failure, such as a missing method or a null manager, is recorded and leaves the
            // result false.
            Method declaredMethod = Class.forName(connectivityManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
            declaredMethod.setAccessible(true);
            enabled = ((Boolean) declaredMethod.invoke(connectivityManager)).booleanValue();
        } catch (Exception e) {
            DebugErrorState.recordError(e);
        }
        BlockTracer2.exit(75290);
        return enabled;
    }

    public static boolean isAirplaneModeOn(Context context) {
        BlockTracer2.enter(75294);
        // Reads the global airplane_mode_on setting, treating a missing value as 0, so only an
        // explicit 1 counts as on.
        if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1) {
            Logger3.debug("find air mode on");
            BlockTracer2.exit(75294);
            return true;
        }
        BlockTracer2.exit(75294);
        return false;
    }

    public static boolean hasSimCard(Context context) {
        BlockTracer2.enter(75289);
        try {
            // "phone" is Context.TELEPHONY_SERVICE. Every state other than the two listed,
            // including locked or not-ready ones, counts as present, and any exception counts as
            // absent.
            int simState = ((TelephonyManager) context.getSystemService("phone")).getSimState();
            boolean present = true;
            // 0: unknown, 1: absent
            if (simState == 1 || simState == 0) {
                present = false;
            }
            BlockTracer2.exit(75289);
            return present;
        } catch (Exception e) {
            Logger3.error("detect simCard error:" + e.toString());
            BlockTracer2.exit(75289);
            return false;
        }
    }

    /**
     * Performs the same reflective query as isMobileDataEnabled but on a manager supplied by the
     * caller.
     */
    public static boolean isManagerMobileDataEnabled(ConnectivityManager connectivityManager) {
        BlockTracer2.enter(75291);
        boolean enabled = false;
        try {
            Method declaredMethod = Class.forName(connectivityManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
            declaredMethod.setAccessible(true);
            enabled = ((Boolean) declaredMethod.invoke(connectivityManager)).booleanValue();
        } catch (Exception e) {
            DebugErrorState.recordError(e);
        }
        BlockTracer2.exit(75291);
        return enabled;
    }

    /**
     * Resolves the host and packs its first four address bytes into an int, first byte lowest.
     */
    public static int ipToInt(String host) {
        BlockTracer2.enter(75292);
        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            BlockTracer2.exit(75292);
            return -1;
        }
        byte[] address = inetAddress.getAddress();
        int result = ((address[3] & 255) << 24) | ((address[2] & 255) << 16) | ((address[1] & 255) << 8) | (address[0] & 255);
        BlockTracer2.exit(75292);
        return result;
    }

    public static String getHost(String url) {
        BlockTracer2.enter(75293);
        // The scheme is removed only when "://" appears after position 0.
        int schemeIndex = url.indexOf("://");
        if (schemeIndex > 0) {
            url = url.substring(schemeIndex + 3);
        }
        int portIndex = url.indexOf(58);
        if (portIndex >= 0) {
            url = url.substring(0, portIndex);
        }
        int pathIndex = url.indexOf(47);
        if (pathIndex >= 0) {
            url = url.substring(0, pathIndex);
        }
        // The query cut matters only when '?' appears with no earlier '/', for example "host?x=1"
        // becomes "host".
        int queryIndex = url.indexOf(63);
        if (queryIndex < 0) {
            BlockTracer2.exit(75293);
            return url;
        }
        String substring = url.substring(0, queryIndex);
        BlockTracer2.exit(75293);
        return substring;
    }
}
