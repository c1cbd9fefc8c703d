// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves.
// The device identifiers come from the phone maker's system service, which this host lacks:
// the certificate is accepted when it is non-empty, and InitSdk answers "device not supported".
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.Collections;

public final class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20250101;

    /** InitSdk's answer when the device has no identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String pem) {
        if (TextUtils.isEmpty(pem)) {
            return false;
        }
        return true;
    }

    public static void setGlobalTimeout(long timeout) {
    }

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onDenied(Collections.<String>emptyList());
    }
}
