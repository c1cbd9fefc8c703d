package jf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs work on the main thread after a delay; the work posted under one id can be dropped together
 * before it runs (the video trimmer's frame updates, when the trimmer is released).
 */
public final class TaskRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    public static void post(String id, Runnable runnable, long delayMs) {
        HANDLER.postAtTime(runnable, id.intern(), SystemClock.uptimeMillis() + delayMs);
    }

    /** Drops what was posted under this id and has not run yet. */
    public static void shutdown(String id) {
        HANDLER.removeCallbacksAndMessages(id.intern());
    }
}
