/*
 * Startup hook that initializes the APM modules only when the APM switch is on for this context.
 * It logs the process name, pid and thread id before TekiApm.initModules.
 */
package com.zentezo.component.tekiapm.session

import android.content.Context
import android.os.Process
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.utils.isTekiApmEnabled
import logging.TekiLogger
import startup.PreInitializer

class ApmPreInitializer : PreInitializer<Unit> {
	override fun create(context: Context) {
		// When APM is disabled, nothing is logged and no module is initialized.
		if (!isTekiApmEnabled(context)) {
			return
		}
		TekiLogger.debug(
			TAG,
			"create called from ${ProcessUtils.getProcessName(context)} ${Process.myPid()}, ${Thread.currentThread().id}"
		)
		TekiApm.initModules(context)
	}

	companion object {
		private const val TAG = "ApmPreInitializer"
	}
}
