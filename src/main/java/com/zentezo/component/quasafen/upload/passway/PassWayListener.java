/*
 * An upload pass way reports events, failures and cancellation for a task through this listener.
 * onFail has one abstract seven-argument form. The two default overloads and
 * PassWayListenerDefaults all reduce to it, filling in whatever the caller leaves out.
 */
package com.zentezo.component.quasafen.upload.passway;

import com.zentezo.component.quasafen.upload.model.PassEvent;
import com.zentezo.component.quasafen.upload.model.UploadResponse;
import com.zentezo.component.quasafen.upload.transport.IRequest;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface PassWayListener {


    /**
     * 事件变更
     * @param event 事件
     */
    void onEvent(String taskKey, PassEvent event);

    abstract class PassWayListenerDefaults {
        // 按 mask 中的位为 onFail 的可选参数填入默认值
        public static void onFailWithDefaults(PassWayListener instance, String taskKey, int passWay, String infoType, IRequest request, UploadResponse response, Integer responseStatusCode, boolean isResponseFromRemote,
                                              int mask, Object handler) {
            // A non-null handler is rejected before onFail is ever called. The exception is thrown
            // right after the matching exit call.
            BlockTracer2.enter(22098);
            if (handler != null) {
                UnsupportedOperationException exception = new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFail");
                BlockTracer2.exit(22098);
                throw exception;
            }
            // Bits 8, 0x10 and 0x20 replace request, response and status code with null, and bit
            // 0x40 forces isResponseFromRemote to true. taskKey, passWay and infoType always pass
            // through. For example, mask 0x18 with isResponseFromRemote false calls
            // onFail(taskKey, passWay, infoType, null, null, responseStatusCode, false).
            instance.onFail(taskKey, passWay, infoType, (mask & 8) != 0 ? null : request, (mask & 0x10) != 0 ? null : response,
                    (mask & 0x20) != 0 ? null : responseStatusCode, (mask & 0x40) != 0 ? true : isResponseFromRemote);
            BlockTracer2.exit(22098);
        }
    }

    /**
     * 通道失败等处理，包含请求失败
     */
    void onFail(String task, int passWay, String errorInfo, IRequest request, UploadResponse response, Integer responseStatusCode, boolean isResponseFromRemote);

    /** The pass ways' failures come from the upload process (the defaults above set it true). */
    default void onFail(String task, int passWay, String errorInfo, IRequest request, UploadResponse response, Integer responseStatusCode) {
        onFail(task, passWay, errorInfo, request, response, responseStatusCode, true);
    }

    /**
     * A short form for failures that carry only error text. Request, response and status code
     * become null, and isResponseFromRemote becomes true.
     */
    default void onFail(String task, int passWay, String errorInfo) {
        onFail(task, passWay, errorInfo, null, null, null, true);
    }

    /**
     * 任务被取消时的回调
     */
    void onCancel(String taskKey);
}
