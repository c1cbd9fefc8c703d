/*
 * Represents one APM session, keyed by a random id, and sends its stats events. Construction sends
 * a session-start event with device facts, then hooks app foreground and background changes.
 * reportSessionConfig later builds a config event from the remote config result and keeps that map
 * in sessionConfig. After the app has been in the background for more than 30 seconds, the
 * foreground listener sends the kept map again with new_session set to false. Both listeners share
 * startElapsed and sessionConfig with the code that sets them.
 */
package com.zentezo.component.tekiapm.session

import android.content.Context
import android.os.Build
import android.os.SystemClock
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.utils.DeviceScoreCalculator
import com.zentezo.component.tekiapm.utils.readTotalMemory
import com.zentezo.component.tekiapm.utils.displayId
import com.zentezo.component.tekiapm.utils.isRooted
import anr.config.ApmRemoteConfigRepository
import logging.TekiLogger
import app.stats2.StatsManager
import java.util.UUID

class ApmSession(val sessionId: String, context: Context) {
	companion object {
		fun create(context: Context): ApmSession {
			// The UUID with its dashes removed gives a 32-character hex id.
			return ApmSession(UUID.randomUUID().toString().replace("-", ""), context)
		}
	}

	val startTime = System.currentTimeMillis()
	/**
	 * Zero means the app has not yet gone to the background, so the resend check is skipped.
	 */
	private var startElapsed: Long = 0
	/**
	 * Stays null until reportSessionConfig runs, so no resend can happen before the first config
	 * report.
	 */
	private var sessionConfig: MutableMap<String, Any?>? = null

	/**
	 * The start event is sent before the listeners are added, so it always marks a new session.
	 */
	init {
		reportSessionEvent(context)
		installOverTimeSession()
	}

	fun installOverTimeSession() {
		AppStateWatcher.addBackgroundListener {
			startElapsed = SystemClock.elapsedRealtime()
		}
		AppStateWatcher.addForegroundListener {
			// Re-send the session config when more than 30 seconds have passed since startElapsed
			if (startElapsed != 0L && (SystemClock.elapsedRealtime() - startElapsed) / 1000 > 30) {
				// The stored map is changed in place, so later resends also carry new_session =
				// false.
				val safeConfig = sessionConfig ?: return@addForegroundListener
				safeConfig["new_session"] = false
				StatsManager.sendEvent("EVENT_INFRA_TEKI_APM_CONFIG", safeConfig)
			}
		}
	}

	fun reportSessionConfig(result: ApmRemoteConfigRepository.ApmConfigResult) {
		val data = mutableMapOf<String, Any?>()
		data["apm_session"] = TekiApm.getSessionId()
		data["apm_sdk_v"] = "0.13.0"
		data["msg"] = result.message
		data["msg"] = result.message
		data["rcode"] = result.code
		data["brand"] = Build.BRAND
		// runCatching drops any JSON error, and the event is still sent with whatever keys were
		// filled. For example, data {"g":{"block":{"enable":true}}} adds block = true. Top-level
		// values that are not objects are skipped.
		result.data?.runCatching {
			keys().asSequence().mapNotNull {
				optJSONObject(it)
			}.forEach {
				val keys = it.keys()
				while (keys.hasNext()) {
					val key = keys.next()
					it.optJSONObject(key)?.also { obj ->
						if (obj.optBoolean("enable")) {
							data[key] = true
						}
					}
				}
			}
		}
		sessionConfig = data
		StatsManager.sendEvent("EVENT_INFRA_TEKI_APM_CONFIG", data)
	}

	fun reportSessionEvent(context: Context) {
		try {
			val deviceScore = DeviceScoreCalculator.getDeviceScore(context)
			val data = hashMapOf<String, Any?>()
			data["start_t"] = startTime
			data["elapsed_t"] = SystemClock.elapsedRealtime()
			data["apm_sdk_v"] = "0.13.0"
			data["apm_session"] = sessionId
			data["root"] = isRooted()
			data["rom"] = displayId()
			data["cpu"] = Build.CPU_ABI
			data["ram"] = readTotalMemory()
			data["brand"] = Build.BRAND
			val displayMetrics = context.resources.displayMetrics
			val resolution = "${displayMetrics.widthPixels}*${displayMetrics.heightPixels}"
			data["resolution"] = resolution
			data["cpu_freq"] = deviceScore.cpuFreq
			data["disk_space"] = deviceScore.diskSize
			TekiLogger.debug("ApmSession", "reportSessionEvent, data = $data")
			StatsManager.sendEvent("EVENT_INFRA_TEKI_APM_SESSION_START", data)
		} catch (e: Exception) {
			TekiLogger.warnThrowable("ApmSession", "failed to report session event", e)
		}
	}
}
