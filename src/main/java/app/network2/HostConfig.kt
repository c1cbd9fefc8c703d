package app.network2

import com.zentezo.component.basetool.env.Environments

/**
 * RDS's upload hosts; debug builds in flash debug mode use debugHost.
 */
class HostConfig(
    var releaseHost: String? = null,
    var debugHost: String? = null
) {
    fun getHost(): String? = if (Environments.isFlashDebugMode()) debugHost else releaseHost
}
