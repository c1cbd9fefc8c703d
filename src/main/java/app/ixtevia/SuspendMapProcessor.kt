package app.ixtevia

import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter

/**
 * Fetches fresh URL lists per module, sending the feedback gathered so far.
 */
interface SuspendMapProcessor {
    suspend fun update(map: Map<String, List<UrlCenter.UrlRes>>): Result<Map<UrlCenter.Module, List<UrlCenter.UrlRes>>>
}
