// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks): called once a task completes.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
