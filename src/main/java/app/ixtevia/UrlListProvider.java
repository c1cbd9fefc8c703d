package app.ixtevia;

import app.evsabex.UrlCenterChain;
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter;

import java.util.List;
import java.util.Map;

public interface UrlListProvider {

    /**
     * Returns the URLs held for one module.
     */
    List<UrlCenterChain.UrlFormatter.RetryUrl> getUrls(UrlCenter.Module module);

    /**
     * The wildcard accepts maps whose values are any List subtype of RetryUrl.
     */
    void updateUrls(Map<UrlCenter.Module, ? extends List<UrlCenterChain.UrlFormatter.RetryUrl>> map);
}
