package app.ixtevia;

import app.evsabex.UrlCenterChain;
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter;
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.List;

/**
 * Chooses the ordered URLs to try for a module and takes feedback on how each one performed.
 */
public interface UrlSelector {

    List<UrlCenterChain.UrlFormatter.RetryUrl> listSortedUrls(UrlCenter.Module module, boolean isProd);

    public static abstract class UrlSelectorDefaults {
        // Default-argument bridge: isProd falls back to true when bit 2 of the mask is set
        public static List listSortedUrls$default(UrlSelector urlSelector, UrlCenter.Module module, boolean isProd, int mask, Object handler) {
            BlockTracer2.enter(24225);
            // A non-null handler is rejected with UnsupportedOperationException. Only a null
            // handler reaches the real method.
            if (handler == null) {
                if ((mask & 2) != 0) {
                    isProd = true;
                }
                // Dispatches through the interface, so the implementation's override is the one
                // that runs.
                List<UrlCenterChain.UrlFormatter.RetryUrl> listSortedUrls = urlSelector.listSortedUrls(module, isProd);
                BlockTracer2.exit(24225);
                return listSortedUrls;
            }
            UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: listSortedUrls");
            BlockTracer2.exit(24225);
            throw unsupportedOperationException;
        }
    }

    /**
     * Records the outcome of a request made with one of the URLs from listSortedUrls.
     */
    void reportResult(HttpRequest httpRequest, UrlCenterChain.UrlFormatter.RetryUrl retryUrl, long duration);
}
