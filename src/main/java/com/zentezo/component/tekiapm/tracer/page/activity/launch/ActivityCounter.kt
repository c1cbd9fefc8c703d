/*
 * Measures how long a switch between activities takes and reports it as a page-load event and a
 * navigation breadcrumb. Callers drive it in order: onActivityPause starts the clock and records
 * the leaving page, and onActivityPaused closes the pause step. onActivityLaunch and
 * onActivityLaunchEnd time the launch step, and onRender times until the new window's decor view
 * runs a posted runnable. reportRenderEnd then derives the render, total and remaining costs from
 * the shared elapsedRealtime timestamps in milliseconds. onEnterBackground clears startTime, so
 * the next measurement starts at onActivityLaunch rather than at an old pause.
 */
package com.zentezo.component.tekiapm.tracer.page.activity.launch

import android.app.Activity
import android.os.SystemClock

import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.tekiapm.TekiApm

import app.lifecycle.ActivityLifecycleListener
import app.stats2.StatsManager
import breadcrumb.BreadcrumbReporter
import logging.TekiLogger

class ActivityCounter {

  /**
   * Start of the whole transition; zero means none is being measured and blocks reporting.
   */
  private var startTime = 0L
  private var pauseCost: Long = 0
  private var launchStartTime: Long = 0
  private var launchCost: Long = 0
  private var renderStartTime: Long = 0
  private var renderCost: Long = 0
  private var totalCost: Long = 0

  private var otherCost: Long = 0

  private var fromPage: String? = null
  private var toPage: String? = null

  /**
   * Read again on every access from the watcher's weak reference, so it can be null.
   */
  private val topActivity: Activity?
    get() = AppStateWatcher.currentActivity?.get()

  /**
   * Set while a render end waits for the decor view post; onActivityPause runs it early if the
   * next switch starts first.
   */
  private var pendingRenderEndBlock: (() -> Unit)? = null

  fun onActivityLaunch() {
    TekiLogger.debug("ActivityCounter", "onActivityLaunch()")
    // Only when no pause set the start, such as after a return from background, does launch set it
    // and clear the earlier step costs; otherwise the start from onActivityPause is kept.
    if (startTime == 0L) {
      startTime = SystemClock.elapsedRealtime()
      pauseCost = 0L
      renderCost = 0L
      otherCost = 0L
      totalCost = 0L
    }
    launchStartTime = SystemClock.elapsedRealtime()
    launchCost = 0L
  }

  fun onActivityLaunchEnd() {
    TekiLogger.debug("ActivityCounter", "onActivityLaunchEnd()")
    launchCost = SystemClock.elapsedRealtime() - launchStartTime
    onRender()
  }

  fun onActivityPause() {
    // Runs before the fields are reset, so the unfinished transition is reported with its own
    // timings.
    pendingRenderEndBlock?.let {
      it.invoke()
      TekiLogger.warn("ActivityCounter", "invoke pendingRenderEndBlock()")
    }

    TekiLogger.debug("ActivityCounter", "onActivityPause()")
    startTime = SystemClock.elapsedRealtime()
    pauseCost = 0L
    launchStartTime = 0L
    launchCost = 0L
    renderStartTime = 0L
    renderCost = 0L
    totalCost = 0L
    otherCost = 0L
    fromPage = null
    // fromPage is the canonical name of the activity on top when the pause starts, or null if
    // there is none.
    topActivity?.apply {
      fromPage = javaClass.canonicalName
    }
  }

  fun onActivityPaused() {
    TekiLogger.debug("ActivityCounter", "onActivityPaused()")
    pauseCost = SystemClock.elapsedRealtime() - startTime
  }

  fun onEnterBackground() {
    TekiLogger.debug("ActivityCounter", "onEnterBackground()")
    startTime = 0L
  }

  fun onRender() {
    renderStartTime = SystemClock.elapsedRealtime()
    val topActivity = topActivity
    TekiLogger.debug(
      "ActivityCounter",
      "onRender(), topActivity is ${topActivity?.javaClass?.simpleName}"
    )

    val direction =
      if (topActivity == null) -1 else ActivityLifecycleListener.getActivityId(topActivity)
    if (topActivity?.window != null) {
      TekiLogger.debug(
        "ActivityCounter",
        "onRender(), ${topActivity?.javaClass?.simpleName} window not null, waiting for post"
      )
      toPage = topActivity.javaClass.canonicalName
      pendingRenderEndBlock = {
        TekiLogger.debug(
          "ActivityCounter",
          "onRender(), ${topActivity?.javaClass?.simpleName} after post, invoke renderEnd()"
        )
        reportRenderEnd(direction)
        pendingRenderEndBlock = null
      }

      // Render end is taken when this runnable runs after the messages already queued. The block
      // clears itself, so it runs only once, here or in onActivityPause.
      topActivity.window.decorView.post {
        pendingRenderEndBlock?.also {
          it()
        }
      }
    } else {
      TekiLogger.debug(
        "ActivityCounter",
        "onRender(), ${topActivity?.javaClass?.simpleName} null window, invoke renderEnd()"
      )
      reportRenderEnd(direction)
    }
  }

  private fun reportRenderEnd(activityId: Int) {
    // Both timestamps must be set, renderStartTime by onRender and startTime by onActivityPause or
    // onActivityLaunch.
    if (renderStartTime == 0L) {
      TekiLogger.warn("ActivityCounter", "renderStartTime is 0L, skipping report!")
      return
    }
    if (startTime == 0L) {
      TekiLogger.warn("ActivityCounter", "startTime is 0L, skipping report!")
      return
    }
    renderCost = SystemClock.elapsedRealtime() - renderStartTime
    totalCost = SystemClock.elapsedRealtime() - startTime
    // Whatever is not pause, launch or render: a 500 ms total with 50 ms pause, 150 ms launch and
    // 200 ms render leaves 100 ms.
    otherCost = totalCost - renderCost - pauseCost - launchCost
    reportPageJump(activityId)
  }

  private fun reportPageLoad(info: ActivityCounterInfo) {
    try {
      val event = hashMapOf<String, Any?>()
      event["apm_session"] = TekiApm.getSessionId()
      event["previous_page_name"] = info.previousActivityName
      event["current_page_name"] = info.currentActivityName
      event["total_cost_t"] = info.totalCost
      event["other_cost_t"] = info.otherCost
      // step_a, step_b and step_c carry the pause, launch and render costs, in that order.
      event["step_a"] = info.pauseCost
      event["step_b"] = info.launchCost
      event["step_c"] = info.renderCost
      event["direction"] = info.direction
      event["fragment"] = false
      StatsManager.reportByMode(
        "ActivityCounter",
        "EVENT_INFRA_TEKI_APM_PAGE_LOAD",
        event
      )
    } catch (e: Exception) {
      TekiLogger.error("ActivityCounter", "failed to report page start event", e)
    }
  }

  private fun reportPageJump(id: Int) {
    val now = SystemClock.elapsedRealtime()
    // time is the moment of the report, and the title joins both page names, printing null for a
    // missing one.
    val info = ActivityCounterInfo(
      now,
      "$fromPage -> $toPage",
      fromPage,
      toPage,
      totalCost,
      pauseCost,
      launchCost,
      renderCost,
      otherCost,
      id
    )

    TekiLogger.debug("ActivityCounter", info.toString())
    reportPageLoad(info)
    val message =
      "Activity jumped from ${info.previousActivityName} to ${info.currentActivityName}"
    val category = "navigation"
    val description = "page_jump"
    val data = mapOf(
      "from" to info.previousActivityName,
      "to" to info.currentActivityName,
      "direction" to info.direction
    )

    BreadcrumbReporter.addBreadcrumb(category, description, message, data)
  }
}
