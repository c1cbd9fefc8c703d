/*
 * Wraps an activity as a no-argument function returning its ViewModelStore, read from the activity
 * on each invoke.
 */
package com.ralrotec.ivoice.works.views.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class GenerateWordsActivitySpecialViewModels2(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
