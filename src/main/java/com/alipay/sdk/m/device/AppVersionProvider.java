/*
 * Reads the installed app's version name through the package manager and hands it out through one
 * shared instance kept in a static field.
 */
package com.alipay.sdk.m.device;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class AppVersionProvider {
    public static AppVersionProvider INSTANCE = new AppVersionProvider();

    public static AppVersionProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Returns application versionname, or "0.0.0" if it cannot be read.
     */
    public String getVersionName(Context ctx) {
        BlockTracer2.enter(63123);
        String versionName = null;
        // Any failure while looking up the package info, including a null context, makes the
        // method return "0.0.0" instead of throwing.
        try {
            versionName = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), PackageManager.GET_INSTRUMENTATION).versionName;
        } catch (Exception e) {
            versionName = "0.0.0";
        }
        BlockTracer2.exit(63123);
        return versionName;
    }

}
