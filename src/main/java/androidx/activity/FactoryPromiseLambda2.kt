/*
 * Function object that hands back the given activity's default ViewModelProvider factory on each
 * invocation.
 */
package androidx.activity

import androidx.lifecycle.ViewModelProvider

class FactoryPromiseLambda2(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
