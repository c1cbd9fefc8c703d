/*
 * Wraps an activity as a no-argument function that returns its default ViewModel factory, read
 * again on every invoke.
 */
package com.ralrotec.ivoice.works.views.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class GenerateWordsActivitySpecialViewModels1(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
