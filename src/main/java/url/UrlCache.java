/*
 * Keeps one process-wide list of URLs. updateCache refreshes it under a shared lock by moving each
 * given URL to the end.
 */
package url;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.List;

public abstract class UrlCache {
    public static List<String> cachedUrls;
    public static final Object lock = new Object();

    public static void updateCache(List<String> urls) {
        BlockTracer2.enter(18773);
        // While cachedUrls is null the call does nothing. For example, [a, b, c] updated with [b]
        // becomes [a, c, b], and any duplicate entries of b collapse into one.
        if (cachedUrls != null) {
            try {
                synchronized (lock) {
                    cachedUrls.removeAll(urls);
                    cachedUrls.addAll(urls);
                }
            } catch (Throwable e) {
                BlockTracer2.exit(18773);
                throw e;
            }
        }
        BlockTracer2.exit(18773);
    }

    public static List<String> getCachedUrls() {
        return cachedUrls;
    }
}
