/*
 * Lists a module's URLs in sorted order, pruned by default, and takes back each request's result
 * with its retry URL and delay.
 */
package app.ixtevia

import app.evsabex.UrlCenterChain
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

interface UrlSelector {

    fun listSortedUrls(module: UrlCenter.Module, prune: Boolean = true): List<String>

    fun reportResult(request: HttpRequest, retryUrl: UrlCenterChain.UrlFormatter.RetryUrl?, delay: Long)
}
