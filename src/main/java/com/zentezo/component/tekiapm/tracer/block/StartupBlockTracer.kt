package com.zentezo.component.tekiapm.tracer.block

import android.content.Context
import android.os.Process
import android.os.SystemClock
import com.zentezo.component.tekiapm.utils.ApmThreads
import com.zentezo.component.tekiapm.utils.CurrentActivityName
import com.zentezo.component.tekiapm.utils.isAppForeground

/**
 * Records the main thread's methods from the app's start, and once block tracing is switched on
 * reports them as a startup block (type 2).
 */
object StartupBlockTracer {
	private var startup: BlockTracer2.StackSnapshot? = null

	fun start(context: Context) {
		if (startup != null) return
		BlockTracer2.startMonitor()
		startup = BlockTracer2.startSnapshot("startup")
	}

	fun begin(context: Context) {
		val snapshot = startup ?: return
		startup = null
		val stacks = BlockTracer2.stackOf(snapshot)
		snapshot.release()
		val now = SystemClock.uptimeMillis()
		ApmThreads.getHandler().post(
			BlockTracer.BlockReport(
				context, isAppForeground(), CurrentActivityName.getCurrentActivityName(), stacks,
				Process.getElapsedCpuTime(), now - Process.getStartUptimeMillis(), 0, now, type = 2
			)
		)
	}
}
