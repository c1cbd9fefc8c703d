// Stand-in for Huawei HMS push (com.huawei.hms.push), which no registry serves.
// No HMS Core runs on this host: turning push on completes with a failure.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public final class HmsMessaging {
    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        return Task.failed(new IllegalStateException("HMS Core not available"));
    }
}
