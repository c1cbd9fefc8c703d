package authority

import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

private const val KEY_AUTHORITY = "customAuthority"

/**
 * The base URL a request was sent to; the websocket transport keeps one connection per authority.
 */
fun HttpRequest.Builder.setAuthority(authority: String?) {
    putProperty(KEY_AUTHORITY, authority)
}

fun ChainContext.getCustomAuthority(): String? = properties[KEY_AUTHORITY] as? String
