/*
 * Returns the activity's default ViewModelProvider.Factory on each invoke or createFactory call,
 * read from the activity at call time.
 */
package com.ralrotec.ivoice.works.views.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import callback.ClickAction

class ViewModelFactoryProducer(private val activity: ComponentActivity) : ClickAction {
    override fun invoke(): ViewModelProvider.Factory = createFactory()
    fun createFactory(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
