/*
 * Tells an upload pass way to start or finish a task, handing it a PassWayListener to report to.
 * The WithCallback forms also pass a ProgressObserver.
 */
package com.zentezo.component.quasafen.upload.passway;

import com.zentezo.component.quasafen.upload.common.UploadTask;

import observer.ProgressObserver;

public interface PassWayCallback {

    /**
     * 通知通道开始进行上传
     */
    void onStart(UploadTask task, PassWayListener listener);


    void onStartWithCallback(UploadTask task, PassWayListener listener, ProgressObserver result);

    /**
     * 通知通道上传结束
     */
    void onFinish(UploadTask task, PassWayListener listener);

    /**
     * 包含上传返回结果的上传完成回调
     */
    void onFinishWithCallback(UploadTask task, PassWayListener listener, ProgressObserver data);
}
