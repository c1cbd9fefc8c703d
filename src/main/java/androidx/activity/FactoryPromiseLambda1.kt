/*
 * Function object that returns the given activity's default ViewModel provider factory whenever it
 * is invoked.
 */
package androidx.activity

import androidx.lifecycle.ViewModelProvider

class FactoryPromiseLambda1(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
