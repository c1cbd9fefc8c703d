/*
 * Callback contract for plain messages and for errors with their Throwable.
 */
package app.logging;

public interface LogCallback {
    void onMessage(String message);
    void onError(String error, Throwable throwable);
}
