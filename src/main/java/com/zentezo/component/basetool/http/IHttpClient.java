/*
 * HTTP client contract: a blocking request that returns a Response, and an asynchronous variant
 * keyed by a task id that reports through a Kotlin callback taking a Long and a Response.
 */
package com.zentezo.component.basetool.http;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface IHttpClient {
    Response request(Request request);

    void request(long taskId, Request request, Function2<? super Long, ? super Response, Unit> callback);
}
