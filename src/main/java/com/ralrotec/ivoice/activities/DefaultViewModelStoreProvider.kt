/*
 * Supplies the activity's ViewModelStore as a function object, read on each call, so a lazy lookup
 * gets the current store.
 */
package com.ralrotec.ivoice.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class DefaultViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
