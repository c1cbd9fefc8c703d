// Stand-in for Huawei HMS (com.huawei.hms.support.api.client): the result of an API call.
package com.huawei.hms.support.api.client;

public abstract class Result {
    public abstract Status getStatus();
}
