/*
 * Checks five network-related Android permissions against the package manager and packs the
 * granted ones into an int bitmask: getPermissionFlags walks the permission list and calls
 * hasPermission for each entry.
 */
package com.geetest.onelogin;

import android.content.Context;

public abstract class NetworkPermissions {
    private static final String[] permissions = {"android.permission.INTERNET", "android.permission.CHANGE_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE"};
    /**
     * Only the first five masks are used, one per permission, so the result stays within 0 to 31.
     */
    private static final byte[] bitFlags = {(byte) 1, (byte) 2, (byte) 4, (byte) 8, (byte) 16, (byte) 32, (byte) 64};

    /* Each granted permission sets the bit at its own index. */
    public static int getPermissionFlags(Context context) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(66020);
        int length = permissions.length;
        byte flags = 0;
        for (int i = 0; i < length; i++) {
            if (hasPermission(context, permissions[i])) {
                // Example: with INTERNET and ACCESS_WIFI_STATE granted, flags becomes 1 | 8 = 9.
                flags |= bitFlags[i];
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(66020);
        return flags;
    }

    public static boolean hasPermission(Context context, String permission) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(66021);
        // Zero is PackageManager.PERMISSION_GRANTED, checked against this app's own package name.
        boolean bool = context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0;
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(66021);
        return bool;
    }
}
