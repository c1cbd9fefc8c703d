// Stand-in for Huawei HMS (com.huawei.hms.api), which no registry serves.
// No HMS Core runs on this host, so it is reported missing (0 would mean available).
package com.huawei.hms.api;

import android.content.Context;

public final class HuaweiApiAvailability {
    /** The status for "HMS Core is not installed". */
    public static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileNoticeAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
