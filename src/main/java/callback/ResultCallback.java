/*
 * Callback that receives an event id and content as untyped objects.
 */
package callback;

public interface ResultCallback {
    void onResult(Object eventId, Object content);
}
