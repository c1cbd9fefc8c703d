package oi;

import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;

import java.net.HttpURLConnection;

/**
 * Decides how ImageLoader retries a failed load: 1 upgrades a plain http URL to https once, 2 swaps in the fallback URL
 * after an HTTP 403, 0 gives up.
 */
public final class RetryChecker {

    public static final int NO_RETRY = 0;
    public static final int HTTPS_RETRY = 1;
    public static final int FORBIDDEN_RETRY = 2;

    private RetryChecker() {
    }

    public static int checkRetry(String originUrl, boolean firstUpgrade, GlideException e) {
        if (!firstUpgrade && originUrl != null && originUrl.startsWith("http://")) {
            return HTTPS_RETRY;
        }
        if (e != null) {
            for (Throwable cause : e.getRootCauses()) {
                if (cause instanceof HttpException && ((HttpException) cause).getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                    return FORBIDDEN_RETRY;
                }
            }
        }
        return NO_RETRY;
    }
}
