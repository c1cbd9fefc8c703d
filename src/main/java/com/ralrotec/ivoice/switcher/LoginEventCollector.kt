/*
 * Resets the navigation screen on each default bus event by closing activities stacked above the
 * nav-bar activity, returning to the initial tab if another is selected, and re-binding the user
 * observer; other events are ignored.
 */
package com.ralrotec.ivoice.switcher

import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.common.business.event.BusEvent
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import kotlinx.coroutines.flow.FlowCollector

class LoginEventCollector(private val lzNavBarMain: LzNavBarMain) : FlowCollector<BusEvent> {
    override suspend fun emit(event: BusEvent) {
        if (event is BusEvent.BusEventDefault) {
            handleEvent(event)
        }
    }

    private suspend fun handleEvent(event: BusEvent.BusEventDefault) {
        ActivityTaskManager.getInstance().finishActivitiesAbove(LZNavBarActivity::class.java.name)

        val delegate = lzNavBarMain.mainTabDelegate
        if (delegate != null) {
            // No tab change happens while the main tab delegate is still null.
            if (delegate.getCurrentIndex() != delegate.getInitialTab()) {
                val bottomDelegate = lzNavBarMain.bottomBarDelegate
                bottomDelegate?.selectTab(delegate.getInitialTab())
            }
        }

        lzNavBarMain.registerUserObserver()
    }
}
