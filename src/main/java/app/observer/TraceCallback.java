/*
 * Single-method callback that receives a target string and a PushMessage2 result.
 */
package app.observer;

import app.mapper.PushMessage2;

public interface TraceCallback {
    void onResult(String target, PushMessage2 message);
}
