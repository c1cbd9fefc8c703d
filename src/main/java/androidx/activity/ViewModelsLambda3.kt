/*
 * Function object returning the given activity's ViewModelStore on every invocation, with no other
 * logic.
 */
package androidx.activity

import androidx.lifecycle.ViewModelStore

class ViewModelsLambda3(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
