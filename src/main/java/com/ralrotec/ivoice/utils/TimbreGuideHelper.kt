package com.ralrotec.ivoice.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ralrotec.ivoice.common.R
import density.DensityUtils
import prefs.PreferenceStore

/**
 * The one-time guides of the timbre features: the "generate your voice" guide on the home create
 * card and the stop-recording guide of the clone page. Each is shown once; skipping the guides,
 * having timbres of one's own or reaching the create entry marks them as done.
 */
object TimbreGuideHelper {

    private const val KEY_GENERATE_VOICE = "timbre_guide_generate_voice_shown"
    private const val KEY_STOP_RECORD = "timbre_guide_stop_record_shown"

    val isGenerateVoiceGuideShown: Boolean
        get() = PreferenceStore.getBoolean(KEY_GENERATE_VOICE)

    /**
     * Shows the guide below the anchor, once; returns null when it was shown before or the
     * activity is closing. A tap anywhere closes it.
     */
    fun showGenerateVoiceGuide(activity: Activity, anchor: View): Dialog? {
        if (isGenerateVoiceGuideShown || activity.isFinishing || activity.isDestroyed) return null
        PreferenceStore.putBoolean(KEY_GENERATE_VOICE, true)
        val padding = DensityUtils.dp2px(12f)
        val text = TextView(activity).apply {
            setText(R.string.timbre_guide_generate_voice)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#E6333333"))
            setPadding(padding, padding, padding, padding)
        }
        val dialog = Dialog(activity)
        dialog.setContentView(text)
        dialog.setCanceledOnTouchOutside(true)
        text.setOnClickListener { dialog.dismiss() }
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            window.setGravity(Gravity.TOP or Gravity.START)
            window.attributes = window.attributes.apply {
                x = location[0]
                y = location[1] + anchor.height
            }
        }
        dialog.show()
        return dialog
    }

    fun markStopRecordShown() = PreferenceStore.putBoolean(KEY_STOP_RECORD, true)

    /** The user reached the create entry, so the guide pointing at it is not needed again. */
    fun onUserLoggedIn() = PreferenceStore.putBoolean(KEY_GENERATE_VOICE, true)

    /** A user with timbres of their own has already generated a voice. */
    fun markUserTimbreExists() = PreferenceStore.putBoolean(KEY_GENERATE_VOICE, true)

    fun markSkipAllGuides() {
        PreferenceStore.putBoolean(KEY_GENERATE_VOICE, true)
        PreferenceStore.putBoolean(KEY_STOP_RECORD, true)
    }
}
