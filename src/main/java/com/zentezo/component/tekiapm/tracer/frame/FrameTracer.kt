/*
 * Samples frame timing while the app is in the foreground and turns it into smoothness reports for
 * each screen. init reads thresholds from the config and hooks activity callbacks, so the resumed
 * activity's class name becomes the current scene. start then builds a fresh SceneFrameBuffer and
 * subscribes to the FrameMonitor, whose onFrame calls feed recordFrames. The buffer keeps one
 * SceneFrameStats per scene, each sorting frames by cost against the shared thresholds, and posts
 * a report to the APM handler once a scene's cost reaches the collect time or its activity stops.
 * init must run before start, since start does nothing while the tracer is disabled.
 */
package com.zentezo.component.tekiapm.tracer.frame

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import anr.config.FrameConfig

import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.tekiapm.TekiApm
import com.zentezo.component.tekiapm.core.MonitorCallback
import com.zentezo.component.tekiapm.core.frame.FrameListener
import com.zentezo.component.tekiapm.core.frame.FrameMonitor
import com.zentezo.component.tekiapm.tracer.startup.internal.ActivityLifecycleHooks
import com.zentezo.component.tekiapm.utils.ApmThreads

import app.stats2.StatsManager

import logging.TekiLogger

import java.util.Arrays

import kotlin.math.max
import kotlin.math.min

import org.json.JSONException

@Suppress("unused", "ArrayInDataClass")
class FrameTracer : MonitorCallback(), FrameListener {

  /**
   * Created only in init when a config is present; while it is null, the start and stop calls on
   * it do nothing.
   */
  private var frameMonitor: FrameMonitor? = null
  private var config: FrameConfig? = null
  /**
   * Milliseconds a scene must accumulate in SceneFrameStats.totalCost before it is reported, taken
   * from collectTime.
   */
  private var reportThreshold: Long = 0

  /**
   * True only when init received a non-null config; start and stop check it.
   */
  private var enabled = false
  /**
   * Lower bounds in milliseconds for each cost level, checked in recordFrame from frozen down to
   * normal.
   */
  private var frozenThreshold: Long = 0
  private var highThreshold: Long = 0
  private var middleThreshold: Long = 0
  private var normalThreshold: Long = 0

  /**
   * index is the slot each level uses in dropCounts and dropCosts, so every value must stay below
   * DropStatus.values().size.
   */
  enum class DropStatus(var index: Int) {
    DROPPED_FROZEN(4), DROPPED_HIGH(3), DROPPED_MIDDLE(2), DROPPED_NORMAL(1), DROPPED_BEST(0)
  }

  private var totalFrameCount = 0
  private var totalFrameCost = 0L
  private var currentScene: String = "unknown"
  /**
   * Null until start runs, so frames and activity stops before then are not recorded.
   */
  private var sceneBuffer: SceneFrameBuffer? = null

  override fun onFrame(frameTimeNanos: Long, droppedFrames: Int, defaultFrameCost: Long) {
    // A null foreground state counts as background, and the frame is ignored.
    if (AppStateWatcher.isForeground == true) {
      recordFrames(currentScene, frameTimeNanos, droppedFrames, defaultFrameCost)
    }
  }

  companion object {
    const val TAG = "FrameTracer"
  }

  /**
   * Init frame tracing.
   */
  fun init(context: Context?, config: FrameConfig?) {
    // A null context leaves the tracer disabled and keeps any earlier config.
    if (context == null) {
      return
    }
    this.config = config
    enabled = config != null
    TekiLogger.info(TAG, "[init] isFPSEnable:$enabled")
    if (enabled) {
      reportThreshold = config!!.collectTime.toLong()
      frozenThreshold = config.frozenThreshold.toLong()
      highThreshold = config.terribleThreshold.toLong()
      normalThreshold = config.normalThreshold.toLong()
      middleThreshold = config.badThreshold.toLong()

      (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
        object : ActivityLifecycleHooks {
          override fun onActivityResumed(activity: Activity) {
            // Resume sets the key under which later frames are stored; stop flushes the same
            // class-name key.
            currentScene = activity.componentName.className
          }

          override fun onActivityStopped(activity: Activity) {
            sceneBuffer?.flushScene(activity.componentName.className)
          }
        }
      )
      frameMonitor = FrameMonitor(context)
      frameMonitor?.init()
    }
  }

  /**
   * Record frames.
   *
   * @param scene             scene
   * @param startNs           startNs
   * @param droppedFrames     droppedFrames
   * @param defaultFrameCost  defaultFrameCost
   */
  private fun recordFrames(
    scene: String,
    startNs: Long,
    droppedFrames: Int,
    defaultFrameCost: Long
  ) {
    val start = System.currentTimeMillis()
    try {
      totalFrameCount += droppedFrames
      totalFrameCost += max(startNs + droppedFrames * defaultFrameCost, defaultFrameCost)
      // The per-scene cost comes only from droppedFrames and defaultFrameCost; startNs enters only
      // the tracer-wide total.
      sceneBuffer?.addFrames(scene, droppedFrames, defaultFrameCost)
    } finally {
      val end = System.currentTimeMillis()
    }
  }

  /**
   * Scene frame container.
   */
  private inner class SceneFrameStats(val sceneName: String) {
    var frameCount = 0 // 收集的帧数
    var droppedFrames = 0 // 掉帧数
    var totalCost = 0L //总时长
    /**
     * dropCounts counts frames per level and dropCosts sums their dropped frames per level, both
     * indexed by DropStatus.index.
     */
    val dropCounts = IntArray(DropStatus.values().size) //掉帧各各等级帧数
    val dropCosts = IntArray(DropStatus.values().size) //掉帧各等级掉帧数

    fun report() {
      // Frames per second from the totals, capped at 60; for example, 120 frames over 2400 ms
      // gives 50.
      val fps = min(
        60.0f,
        frameCount * 1000.0f / totalCost
      )
      TekiLogger.info(TAG, "[report] FPS:$fps $this")
      try {
        val event = hashMapOf<String, Any?>()
        event["frozen_fps"] = dropCosts[DropStatus.DROPPED_FROZEN.index]
        event["terrible_fps"] = dropCosts[DropStatus.DROPPED_HIGH.index]
        event["bad_fps"] = dropCosts[DropStatus.DROPPED_MIDDLE.index]
        event["normal_fps"] = dropCosts[DropStatus.DROPPED_NORMAL.index]
        event["fast_fps"] = dropCosts[DropStatus.DROPPED_BEST.index]
        event["page"] = sceneName
        event["fps"] = fps
        event["total_fps"] = frameCount
        event["total_duration"] = totalCost
        event["apm_session"] = TekiApm.getSessionId()
        StatsManager.reportByMode(
          TAG,
          "EVENT_INFRA_TEKI_APM_FPS",
          event
        )
      } catch (e: JSONException) {
        TekiLogger.error(TAG, "json error", e)
      } finally {
        // Only the running totals are reset here. The object has already left the buffer, so later
        // frames for the scene go into a new instance.
        frameCount = 0
        droppedFrames = 0
        totalCost = 0L
      }
    }

    fun recordFrame(droppedFrames: Int, defaultFrameCost: Long) {
      // Converts the nanosecond interval to milliseconds and counts the presented frame plus the
      // dropped ones: with a 16.67 ms interval and 2 dropped frames, the cost is about 50 ms,
      // truncated by toLong.
      val frameCost = ((droppedFrames + 1) * (defaultFrameCost * 1.0f / 1000000)).toLong()
      totalCost += frameCost
      this.droppedFrames += droppedFrames
      frameCount++
      when {
        frameCost >= frozenThreshold -> {
          dropCounts[DropStatus.DROPPED_FROZEN.index]++
          dropCosts[DropStatus.DROPPED_FROZEN.index] += droppedFrames
        }
        frameCost >= highThreshold -> {
          dropCounts[DropStatus.DROPPED_HIGH.index]++
          dropCosts[DropStatus.DROPPED_HIGH.index] += droppedFrames
        }
        frameCost >= middleThreshold -> {
          dropCounts[DropStatus.DROPPED_MIDDLE.index]++
          dropCosts[DropStatus.DROPPED_MIDDLE.index] += droppedFrames
        }
        frameCost >= normalThreshold -> {
          dropCounts[DropStatus.DROPPED_NORMAL.index]++
          dropCosts[DropStatus.DROPPED_NORMAL.index] += droppedFrames
        }
        else -> {
          dropCounts[DropStatus.DROPPED_BEST.index]++
          dropCosts[DropStatus.DROPPED_BEST.index] += max(droppedFrames, 0)
        }
      }
    }

    override fun toString(): String {
      return "visibleScene=$sceneName, sumFrame=$frameCount, sumDroppedFrames=$droppedFrames, sumFrameCost=$totalCost, dropLevel=${Arrays.toString(
        dropCounts
      )}"
    }
  }

  private inner class SceneFrameBuffer {

    /**
     * Keyed by activity class name; holds only scenes that have not been reported yet.
     */
    private val scenes = hashMapOf<String, SceneFrameStats>()

    fun addFrames(scene: String?, droppedFrames: Int, defaultFrameCost: Long) {
      if (scene == null) {
        return
      }
      (scenes[scene] ?: SceneFrameStats(
        scene
      ).apply {
        scenes[scene] = this
      }).run {
        recordFrame(droppedFrames, defaultFrameCost)
        // Once the threshold is reached, the entry is removed first and then reported on the APM
        // handler thread, so the report reads an object that no longer receives frames.
        if (totalCost >= reportThreshold) {
          scenes.remove(scene)
          ApmThreads.getHandler().post {
            report()
          }
        }
      }
    }

    fun flushScene(scene: String) {
      // Stopping an activity reports whatever its scene has collected so far; a scene without an
      // entry is skipped.
      scenes[scene]?.also {
        scenes.remove(scene)
        ApmThreads.getHandler().post {
          it.report()
        }
      }
    }
  }

  fun start() {
    if (enabled) {
      // Each start replaces the buffer and drops any unreported scene stats.
      sceneBuffer = SceneFrameBuffer()
      frameMonitor?.start()
      frameMonitor?.addCallback(this)
    }
  }

  fun stop() {
    if (enabled) {
      // The buffer is kept, so activity stops can still flush pending scenes after stop.
      frameMonitor?.stop()
      frameMonitor?.removeCallback(this)
    }
  }

}
