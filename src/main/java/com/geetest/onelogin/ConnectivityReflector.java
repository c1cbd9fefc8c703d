/*
 * Calls three hidden ConnectivityManager methods through reflection, looking each one up by name
 * and parameter types on every call. Only the three reflection exceptions are caught, and when one
 * occurs the caller just sees a default result: nothing for start, -1 for stop, and false for the
 * route request.
 */
package com.geetest.onelogin;

import android.net.ConnectivityManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class ConnectivityReflector {

    public static void startUsingNetworkFeature(ConnectivityManager conMgr, int networkType, String feature) {
        BlockTracer2.enter(67752);
        try {
            // getDeclaredMethod finds only methods declared on ConnectivityManager itself. If the
            // running platform lacks the method, NoSuchMethodException is caught and the call does
            // nothing.
            Method startUsingNetworkFeature = ConnectivityManager.class.getDeclaredMethod("startUsingNetworkFeature", int.class, String.class);
            startUsingNetworkFeature.invoke(conMgr, networkType, feature);// 开启网络服务
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // Ignore
        }
        BlockTracer2.exit(67752);
    }

    public static int stopUsingNetworkFeature(ConnectivityManager conMgr, int networkType, String feature) {
        BlockTracer2.enter(67754);
        // Stays -1 unless the reflective call returns, so -1 also stands for a failed lookup or
        // invocation.
        int resultCode = -1;
        try {
            Method stopUsingNetworkFeature = ConnectivityManager.class.getDeclaredMethod("stopUsingNetworkFeature", int.class, String.class);
            resultCode = (Integer) stopUsingNetworkFeature.invoke(conMgr, networkType, feature);// 关闭网络服务
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // Ignore
        }
        BlockTracer2.exit(67754);
        return resultCode;
    }

    public static boolean requestRouteToHost(ConnectivityManager conMgr, int networkType, int hostAddress) {
        BlockTracer2.enter(67753);
        boolean succeeded = false;
        try {
            // 通过反射调用隐藏方法requestRouteToHost
            Method requestRouteToHost = ConnectivityManager.class.getDeclaredMethod("requestRouteToHost", int.class, int.class);
            // The boxed result is unboxed here. It stays false if lookup fails or the method
            // throws, because such a throw arrives wrapped in InvocationTargetException.
            succeeded = (Boolean) requestRouteToHost.invoke(conMgr, networkType, hostAddress);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // Ignore
        }
        BlockTracer2.exit(67753);
        return succeeded;
    }
}
