/*
 * Supplies CreationExtras on each invoke: the wrapped producer's result when that is non-null,
 * otherwise the activity's default view model creation extras.
 */
package com.ralrotec.ivoice.works.views.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import callback.ClickAction

class CreationExtrasProducer(
    private val extrasProducer: ClickAction?,
    private val activity: ComponentActivity
) : ClickAction {
    override fun invoke(): CreationExtras = createExtras()
    fun createExtras(): CreationExtras {
        return (extrasProducer?.invoke() as CreationExtras?) ?: activity.defaultViewModelCreationExtras
    }
}
