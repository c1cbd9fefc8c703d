// Stand-in for Huawei HMS push (com.huawei.hms.aaid), which no registry serves.
// No HMS Core runs on this host: token calls fail with an ApiException.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public final class HmsInstanceId {
    /** The status code for "HMS Core is not installed". */
    private static final int HMS_NOT_AVAILABLE = 907135000;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(new Status(HMS_NOT_AVAILABLE, "HMS Core not available"));
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        throw new ApiException(new Status(HMS_NOT_AVAILABLE, "HMS Core not available"));
    }
}
