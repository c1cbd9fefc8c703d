/*
 * Four states, each paired with a fixed int code from 0 to 3 returned by getStatus, matching
 * declaration order.
 */
package com.ralrotec.ivoice.common.viewmodels;

public enum RepStatus {
    LOADING(0),
    SUCCESS(1),
    FAILED(2),
    TERMINATE(3);// 流程结束，但既不算成功也不算失败

    private final int status;

    RepStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
