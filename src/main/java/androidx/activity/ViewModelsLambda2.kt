/*
 * Function object that returns the given activity's default ViewModel creation extras whenever it
 * is invoked.
 */
package androidx.activity

import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelsLambda2(
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return activity.defaultViewModelCreationExtras
    }
}
