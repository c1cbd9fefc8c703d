package app.synono

import unnamed.RemoteBinderWrapper

/**
 * Holds the QuasaFen service's binder once QuasaFenServiceConnection is connected; the modules
 * (push, ...) fetch their own binders from it by module id.
 */
object ServiceBinderHolder {

    @Volatile
    private var remoteService: RemoteBinderWrapper? = null

    fun getRemoteService(): RemoteBinderWrapper? = remoteService

    fun setRemoteService(service: RemoteBinderWrapper?) {
        remoteService = service
    }

    /**
     * The connected service, or null before the first connection.
     */
    fun getService(): RemoteBinderWrapper? = remoteService
}
