package sms

import android.os.Handler
import android.os.Looper

/**
 * Base of the verification-code senders: their results reach the listener on the main thread.
 */
abstract class BaseSmsSender {
    companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
