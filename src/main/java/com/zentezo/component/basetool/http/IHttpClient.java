package com.zentezo.component.basetool.http;

import functions.SuspendFunction2;

public interface IHttpClient {
    /**
     * Blocking form: the result is returned directly.
     */
    Response request(Request request);

    /**
     * Timeout-bounded form: the outcome goes to callback instead of being returned.
     */
    void request(long timeout, Request request, SuspendFunction2 callback);
}
