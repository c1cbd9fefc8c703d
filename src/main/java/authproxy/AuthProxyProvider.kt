package authproxy

import com.zentezo.component.basetool.env.Component

/**
 * Holds the auth component that LzAuthManager.init reads from the env config, for the parts of
 * the auth SDK that look up their settings in it.
 */
object AuthProxyProvider {

    @Volatile
    var component: Component? = null
        private set

    /**
     * Takes the component in; true once it is held, which marks the auth SDK as initialised.
     */
    fun injectComponent(component: Component): Boolean {
        this.component = component
        return true
    }
}
