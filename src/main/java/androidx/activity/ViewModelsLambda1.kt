/*
 * Function object that yields the given activity's ViewModelStore each time it is invoked.
 */
package androidx.activity

import androidx.lifecycle.ViewModelStore

class ViewModelsLambda1(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
