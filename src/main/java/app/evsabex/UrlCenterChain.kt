/*
 * A request chain step that picks the target URL of an HTTP request from a UrlSelector. Requests
 * that carry both a URL module and a formatter, set through the builder extensions, have their
 * module's URLs sorted and pruned, then formatted into url and authority pairs. The first pair
 * becomes the request's URL and authority, and the whole list plus the selector are stored on the
 * task for retries. Other requests pass to the base Chain unchanged, or fail when they have no URL
 * to fall back on.
 */
package app.evsabex

import app.ixtevia.UrlSelector
import com.zentezo.component.quasafen.base.exception.QuasaFenException
import com.zentezo.component.quasafen.dispatch.strategy.retry.setRetryUrls
import com.zentezo.component.quasafen.dispatch.strategy.retry.setUrlCenter
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.UnrecoverableException
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import authority.setAuthority
import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext

class UrlCenterChain(private val urlCenter: UrlSelector) : Chain() {

    /**
     * Turns the selector's sorted URL strings into retry entries; the order of the result decides
     * which entry is tried first, and an empty result fails the request.
     */
    interface UrlFormatter {

        data class RetryUrl(
            val url: String,
            val authority: String,
        )

        fun format(urls: List<String>): List<RetryUrl>
    }

    override fun transformRequest(
        task: Task,
        request: ChainContext,
    ): Result<ChainContext> {
        // Contexts that are not HTTP requests are passed on untouched.
        if (request !is HttpRequest) {
            return super.transformRequest(task, request)
        }

        val module = request.getUrlModule()
        val urlIteratorFormatter = request.getUrlIteratorFormatter()
        // Missing either the module or the formatter disables the URL center for this request, so
        // only a non-empty original URL lets it continue.
        if (module == null || urlIteratorFormatter == null) {
            // use original url
            return if (request.url.isNotEmpty()) {
                super.transformRequest(task, request)
            } else {
                Result.failure(
                    UnrecoverableException(
                        "task(${task.taskId}): url module or urlIteratorFormatter is null and url is not provided"
                    )
                )
            }
        }

        // mark the task as dispatched through the url center
        val originalUrls = urlCenter.listSortedUrls(module, prune = false)
        // The tag depends on the unpruned list, so a task can be tagged even when pruning later
        // leaves no URLs.
        if (originalUrls.isNotEmpty()) {
            task.context.tags.add("URLCenter")
        }

        // Only this pruned list reaches the formatter.
        val sortedUrls = urlCenter.listSortedUrls(module = module, prune = true)
        QuasaFenLogger.logDebug(
            TAG,
            "task(${task.taskId}): urlCenter return urls: $sortedUrls",
        )
        val urls = urlIteratorFormatter.format(sortedUrls)
        // An empty formatter result fails with QuasaFenException, unlike the UnrecoverableException
        // used above.
        if (urls.isEmpty()) {
            return Result.failure(QuasaFenException("task(${task.taskId}): url formatter return empty list"))
        }

        // Builds a new request instead of changing the original, taking its URL and authority from
        // the first formatted entry.
        val httpRequest =
            request
                .toBuilder()
                .apply {
                    url(urls.first().url)
                    setAuthority(urls.first().authority)
                }
                .build()

        // The stored retry list still includes the first entry, which has already been applied to
        // the request.
        task.setRetryUrls(urls)
        task.setUrlCenter(urlCenter)

        return Result.success(httpRequest)
    }

    companion object {
        private const val TAG = "UrlCenterChain"
    }
}
