/*
 * Yields the caller's CreationExtras producer result when one was given, otherwise the activity's
 * default ViewModel creation extras.
 */
package androidx.activity

import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelsLambda4(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The producer returns a non-null value, so the fallback applies only when no producer was
        // passed.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
