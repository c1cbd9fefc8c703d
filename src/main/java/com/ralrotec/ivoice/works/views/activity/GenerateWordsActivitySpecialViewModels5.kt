/*
 * Wraps an activity as a no-argument function yielding its ViewModelStore, fetched from the
 * activity on every call.
 */
package com.ralrotec.ivoice.works.views.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class GenerateWordsActivitySpecialViewModels5(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
