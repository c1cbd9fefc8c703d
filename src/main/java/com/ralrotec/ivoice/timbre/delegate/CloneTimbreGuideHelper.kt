/*
 * Drives a chain of first-use guide dialogs on the clone-timbre screen: the category guide, then
 * the read-text hint, then the start-record guide, plus a separate recording guide. Each public
 * show method returns when UserGuideManager reports that step as shown, cancels that step's
 * pending runnable, then posts a new one to a view so the dialog opens later on the UI thread.
 * Each dialog callback starts the next step. onDestroy dismisses every dialog and removes every
 * pending post.
 */
package com.ralrotec.ivoice.timbre.delegate

import android.view.View
import base.BaseDelegate
import com.ralrotec.ivoice.common.view.dialog.UserGuideDialog
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.DialogUtil as UserGuideManager
import app.timbre.binding.CloneTimbreBinding
import density.DensityUtils

class CloneTimbreGuideHelper(private val activity: CloneTimbreActivity) : BaseDelegate(activity) {

    private val binding: CloneTimbreBinding = activity.binding

    /**
     * Each step has a runnable and a dialog; the runnable is kept so it can be removed from the
     * same view it was posted to.
     */
    private var readTextGuideRunnable: Runnable? = null
    private var readTextGuideDialog: UserGuideDialog? = null
    private var textGuideHintRunnable: Runnable? = null
    private var textGuideHintDialog: UserGuideDialog? = null
    private var startRecordRunnable: Runnable? = null
    private var startRecordDialog: UserGuideDialog? = null
    private var recordingRunnable: Runnable? = null
    private var recordingDialog: UserGuideDialog? = null

    fun cancelReadTextGuide() {
        // removeCallbacks only matches the view used in post, so this must stay
        // flowLayoutCategory.
        readTextGuideRunnable?.let {
            binding.flowLayoutCategory.removeCallbacks(it)
            readTextGuideRunnable = null
        }
    }

    fun cancelTextGuideHint() {
        textGuideHintRunnable?.let {
            binding.categoryLayout.removeCallbacks(it)
            textGuideHintRunnable = null
        }
    }

    fun cancelStartRecordGuide() {
        startRecordRunnable?.let {
            binding.llStartRecord.removeCallbacks(it)
            startRecordRunnable = null
        }
    }

    fun cancelRecordingGuide() {
        recordingRunnable?.let {
            binding.llRecording.removeCallbacks(it)
            recordingRunnable = null
        }
    }

    fun showReadTextGuide(readTextGuideText: String, readTextGuideView: View) {
        if(UserGuideManager.isCategoryGuideShown()){
            return
        }
        // Cancelling before posting keeps at most one pending runnable for this step.
        cancelReadTextGuide()
        readTextGuideRunnable = Runnable {
            showReadTextGuideDialog(readTextGuideText, readTextGuideView)
        }
        binding.flowLayoutCategory.post(readTextGuideRunnable)
    }

    private fun showReadTextGuideDialog(readTextGuideText: String, readTextGuideView: View) {
        val act = getHostActivity() ?: return

        if (act.isFinishing) {
            return
        }

        // Guards against stacking a second dialog when the runnable is posted again while one is
        // open.
        if (readTextGuideDialog?.isShowing == true) {
            return
        }

        val flowLayout = binding.flowLayoutCategory
        // 分类布局总高度：行数 × 行高 + 行间距
        val flowHeight = flowLayout.line * flowLayout.resources.getDimension(R.dimen.item_category_height) + ((flowLayout.line - 1) * DensityUtils.dpToPx(10f))
        readTextGuideDialog = UserGuideManager.showCategoryGuide(act, flowLayout, flowHeight.toInt()
        ) {
            // A quick repeat tap is dropped, so the hint step is not started twice.
            if (!FastClickGuard.isFastDoubleClick(it)) {
                showTextGuideHint(readTextGuideText, readTextGuideView)
            }
        }
    }

    fun showTextGuideHint(readTextGuideText: String, readTextGuideView: View) {
        if (UserGuideManager.isReadTextGuideShown()) {
            return
        }
        cancelTextGuideHint()
        textGuideHintRunnable = Runnable { showTextGuideDialog(readTextGuideView, readTextGuideText) }
        binding.categoryLayout.post(textGuideHintRunnable)
    }

    private fun showTextGuideDialog(readTextGuideView: View, readTextGuideText: String) {
        val act = getHostActivity() ?: return

        if (act.isFinishing) {
            return
        }

        if (textGuideHintDialog?.isShowing == true) {
            return
        }

        // Closing this hint moves the chain on to the start-record guide.
        textGuideHintDialog = UserGuideManager.showReadTextGuide(act, readTextGuideView, readTextGuideText) {
            showStartRecordGuide()
        }
    }

    fun showStartRecordGuide() {
        if (UserGuideManager.isRecordGuideShown()) {
            return
        }

        cancelStartRecordGuide()

        startRecordRunnable = Runnable { showStartRecordDialog() }
        binding.llStartRecord.post(startRecordRunnable)
    }

    private fun showStartRecordDialog() {
        val act = getHostActivity() ?: return

        if (act.isFinishing) {
            return
        }

        if (startRecordDialog?.isShowing == true) {
            return
        }

        val startRecordLayout = binding.llStartRecord
        startRecordDialog = UserGuideManager.showRecordGuide(act, startRecordLayout) {
            // Tapping the guide triggers the real start-record button's click handler.
            binding.llStartRecord.performClick()
        }
    }

    /**
     * The other guides here never call this step, so a caller must start it.
     */
    fun showRecordingGuide() {
        if (UserGuideManager.isStopRecordGuideShown()) {
            return
        }

        cancelRecordingGuide()
        recordingRunnable = Runnable { showRecordingDialog() }
        binding.llRecording.post(recordingRunnable)
    }

    private fun showRecordingDialog() {
        val act = getHostActivity() ?: return
        if (act.isFinishing) {
            return
        }

        if (recordingDialog?.isShowing == true) {
            return
        }

        val recordingLayout = binding.llRecording
        // As with start-record, the guide's callback forwards to the recording layout's own click
        // handler.
        recordingDialog = UserGuideManager.showStopRecordGuide(act, recordingLayout) {
            binding.llRecording.performClick()
        }
    }

    /**
     * Both steps are needed: dismiss closes open dialogs, and the cancels remove posts that have
     * not yet run.
     */
    override fun onDestroy() {
        textGuideHintDialog?.dismiss()
        readTextGuideDialog?.dismiss()
        startRecordDialog?.dismiss()
        recordingDialog?.dismiss()

        cancelTextGuideHint()
        cancelStartRecordGuide()
        cancelRecordingGuide()
        cancelReadTextGuide()

        super.onDestroy()
    }
}
