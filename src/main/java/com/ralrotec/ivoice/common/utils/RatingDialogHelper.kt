/*
 * Decides when to show a rating guide dialog. It counts type-0 events and sets a paid flag on
 * type-1 events, and both values are persisted. The dialog appears only when more than seven days
 * have passed since the last show and the count has reached two or the flag is set. Showing it
 * logs a view event with the trigger, clears both values and stores the show time.
 */
package com.ralrotec.ivoice.common.utils

import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.dialog.RatingGuideDialog
import com.ralrotec.ivoice.utils.tracker.EventTracker
import prefs.PreferenceStore

/***
 * 好评弹框
 */
object RatingDialogHelper {

    var lastShowTime = PreferenceStore.getLong("key_rating_dialog_show_time")
        private set

    /**
     * Every change is written straight to preferences, so the count survives restarts.
     */
    private var generateCount = 0
        set(value) {
            field = value
            PreferenceStore.putInt("key_rating_generate_count", value)
        }

    var isPaid = false
        private set(value) {
            field = value
            PreferenceStore.putBoolean("key_rating_is_pay", value)
        }


    init {
        // Goes through the setters, which write the loaded values back unchanged.
        generateCount = PreferenceStore.getInt("key_rating_generate_count")
        isPaid = PreferenceStore.getBoolean("key_rating_is_pay", false)
    }

    fun markPaid() {
        isPaid = true
    }

    private fun incrementCount() {
        generateCount++
    }

    /**
     * Type 0 counts an event and type 1 marks paid; other values are ignored.
     */
    fun handleRatingEvent(type: Int) {
        when (type) {
            0 -> incrementCount()
            1 -> markPaid()
        }
    }

    fun showRatingIfNeeded(activity: BaseActivity) {
        // Re-read on each call, so show times stored elsewhere are picked up.
        lastShowTime = PreferenceStore.getLong("key_rating_dialog_show_time")

        val currentTime = System.currentTimeMillis()
        val diffTime = currentTime - lastShowTime
        val weekTime = 7 * 24 * 60 * 60 * 1000L
        // Within 604,800,000 ms (seven days) of the last show, nothing happens.
        if (diffTime <= weekTime) {
            return
        }

        if (generateCount >= 2 || isPaid) {
            // When both conditions hold, the count decides the logged position.
            if (generateCount >= 2) {
                EventTracker.trackAppViewScreen(
                    avsPageId = "AVS2026012107",
                    avsPageName = "好评引导弹窗",
                    avsFromPosition = "合成"
                )
            } else if (isPaid) {
                EventTracker.trackAppViewScreen(
                    avsPageId = "AVS2026012107",
                    avsPageName = "好评引导弹窗",
                    avsFromPosition = "付费"
                )
            }
            // Cleared before showing, so the next show needs new events.
            isPaid = false
            generateCount = 0
            PreferenceStore.putLong("key_rating_dialog_show_time", System.currentTimeMillis())
            lastShowTime = System.currentTimeMillis()
            val dialog = RatingGuideDialog()
            dialog.showDialog(activity.supportFragmentManager, "RatingDialog")
        }
    }
}
