/*
 * Hands back the activity's own ViewModelStore on each invoke, so view models kept through it
 * share the activity's scope.
 */
package com.ralrotec.ivoice.works.views.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import callback.ClickAction

class ViewModelStoreProducer(private val activity: ComponentActivity) : ClickAction {
    override fun invoke(): ViewModelStore = createStore()
    fun createStore(): ViewModelStore {
        return activity.viewModelStore
    }
}
