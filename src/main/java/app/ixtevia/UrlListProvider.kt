package app.ixtevia

import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter

/**
 * Keeps each module's URL list between runs.
 */
interface UrlListProvider {

    fun load(module: UrlCenter.Module): MutableList<UrlCenter.UrlRes>?

    fun save(urlRes: Map<UrlCenter.Module, List<UrlCenter.UrlRes>>)
}
