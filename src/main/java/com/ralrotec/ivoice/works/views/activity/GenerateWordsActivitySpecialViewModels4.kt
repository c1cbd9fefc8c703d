/*
 * Wraps an activity as a no-argument function that yields its default ViewModel factory, looked up
 * again on each call.
 */
package com.ralrotec.ivoice.works.views.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class GenerateWordsActivitySpecialViewModels4(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
