/*
 * Sets up activity launch tracking on the first init call only: it registers lifecycle callbacks
 * on the Application and stops ActivityLaunchTracker whenever the app goes to the background.
 */
package com.zentezo.component.tekiapm.tracer.page.activity.launch

import android.app.Application
import android.content.Context

import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.tekiapm.core.ActivityLifecycleRegistrar
import com.zentezo.component.tekiapm.utils.ApmUtils

object ActivityLaunchCore {

  private var initialized = false
  fun init(context: Context) {
    // Runs on every init call, before the once-only guard.
    ApmUtils.ensureInit()
    if (initialized) return
    initialized = true
    (context.applicationContext ?: context).let {
      // A context that is not an Application registers nothing, though the flag is still set.
      if (it is Application) {
        ActivityLifecycleRegistrar.register(it)
      }
    }
    AppStateWatcher.addBackgroundListener {
      ActivityLaunchTracker.onStop()
    }
  }
}
