package callback;

/**
 * The outcome of a push request (an alias bound or cleared): success, or the error code and
 * message the push service gave.
 */
public interface CallbackListener {

    void onSuccess();

    void onFail(int code, String msg);
}
