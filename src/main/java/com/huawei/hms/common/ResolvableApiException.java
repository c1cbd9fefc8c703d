/*
 * An ApiException whose status may carry a way to resolve the error, either a PendingIntent or an
 * Intent. The getters and startResolutionForResult forward to the stored Status. The
 * ResponseErrorCode constructor builds that status from the error code and reason, then attaches
 * whichever resolution object the error code holds.
 */
package com.huawei.hms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.api.client.Status;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
    /**
     * 获取一个 PendingIntent，用于启动支持解析请求的用户交互。
     *
     * @return PendingIntent
     */
    public PendingIntent getResolution() {
        BlockTracer2.enter(26137);

        PendingIntent resolution = this.mStatus.getResolution();
        BlockTracer2.exit(26137);
        return resolution;
    }

    public Intent getResolutionIntent() {
        BlockTracer2.enter(26138);

        Intent resolutionIntent = this.mStatus.getResolutionIntent();
        BlockTracer2.exit(26138);
        return resolutionIntent;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        BlockTracer2.enter(26136);
        this.mStatus.startResolutionForResult(activity, requestCode);

        BlockTracer2.exit(26136);
    }

    public ResolvableApiException(ResponseErrorCode errorCode) {
        super(new Status(errorCode.getErrorCode(), errorCode.getErrorReason()));

        // The parcelable is attached only when hasResolution is true. A PendingIntent is tested
        // first, and a parcelable of any other type leaves the status without a resolution.
        if (errorCode.hasResolution()) {
            if (errorCode.getParcelable() instanceof PendingIntent) {
                this.mStatus.setPendingIntent((PendingIntent)errorCode.getParcelable());
            } else if (errorCode.getParcelable() instanceof Intent) {
                this.mStatus.setIntent((Intent)errorCode.getParcelable());
            }
        }
    }
}
