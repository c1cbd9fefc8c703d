/*
 * Single-method callback that receives an address together with its ConnectionState.
 */
package app.observer;

import app.mapper.ConnectionState;

public interface PingCallback {
    void onResult(String address, ConnectionState state);
}
