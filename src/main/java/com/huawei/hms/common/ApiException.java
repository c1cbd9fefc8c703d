/*
 * Wraps a Status as a checked exception and reads its code and message back through the stored
 * status, bracketing each getter with matching BlockTracer2 enter and exit calls.
 */
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class ApiException extends Exception {
    /**
     * 表示错误的状态。
     * status code message 以及 pendingIntent
     */
    protected final Status mStatus;


    public ApiException(Status status) {
        // A status with code 7 and a null message gives the exception message "7: "; a null status
        // throws here before the field is assigned.
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    /**
     * 获取从调用HMS Core（APK）服务接口返回的状态代码。
     *
     * @return 状态码
     */
    public int getStatusCode() {
        BlockTracer2.enter(25582);
        int code = mStatus.getStatusCode();
        BlockTracer2.exit(25582);
        return code;
    }

    /**
     * @return 从调用HMS Core（APK）服务接口返回的状态消息。
     */
    @Deprecated
    public String getStatusMessage() {
        BlockTracer2.enter(25583);
        String message = mStatus.getStatusMessage();
        BlockTracer2.exit(25583);
        return message;
    }
}
