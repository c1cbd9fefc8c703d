/*
 * Drives a chain of one-time guide dialogs on the clone timbre screen. Each schedule method posts
 * a stored Runnable to its target view. That Runnable shows a dialog through DialogUtil, unless
 * the activity is null or finishing, or the same dialog is already showing. Clicking the category
 * guide schedules the read-text guide, and clicking that schedules the start-record guide; the
 * start-record and recording guides pass their tap to the real button through performClick. Every
 * method wraps its work, early returns included, in matching BlockTracer2 enter and exit calls.
 */
package com.ralrotec.ivoice.timbre.delegate

import android.view.View
import app.timbre.binding.CloneTimbreBinding
import app.click.ClickReporter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.view.dialog.SkipAdDialog
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.utils.DialogUtil
import com.ralrotec.ivoice.utils.FastClickGuard
import density.DensityUtils
import app.ui.presenter.ActivityPresenter

/**
 * CloneTimbreActivity 的新手引导弹窗 Delegate：依次展示分类、朗读文本、开始录音引导，以及录音中引导。
 *
 */
class CloneTimbreGuideDelegate(private val activity: CloneTimbreActivity) :
    ActivityPresenter(activity) {

    /**
     * Read once when the delegate is constructed; every view the guides anchor to or click comes
     * from this binding.
     */
    private val binding: CloneTimbreBinding = activity.binding

    /**
     * Each guide pairs two fields. The dialog field holds the last dialog DialogUtil returned,
     * used to skip a second show while it is visible and to dismiss it in onDestroy. The Runnable
     * field holds the posted task, so the exact same instance can be handed to removeCallbacks.
     */
    private var categoryDialog: SkipAdDialog? = null
    private var categoryRunnable: Runnable? = null

    private var readTextDialog: SkipAdDialog? = null
    private var readTextRunnable: Runnable? = null

    private var startRecordDialog: SkipAdDialog? = null
    private var startRecordRunnable: Runnable? = null

    private var recordingDialog: SkipAdDialog? = null
    private var recordingRunnable: Runnable? = null


    /**
     * Removes the pending category Runnable from the view it was posted to and clears the field;
     * when none is pending it does nothing. The other three cancel methods follow this pattern for
     * their own view.
     */
    fun cancelCategoryGuide() {
        BlockTracer2.enter(4907)
        categoryRunnable?.let { binding.flowLayoutCategory.removeCallbacks(it) }
        categoryRunnable = null
        BlockTracer2.exit(4907)
    }

    fun cancelReadTextGuide() {
        BlockTracer2.enter(4909)
        readTextRunnable?.let { binding.clCategoryText.removeCallbacks(it) }
        readTextRunnable = null
        BlockTracer2.exit(4909)
    }

    fun cancelStartRecordGuide() {
        BlockTracer2.enter(4911)
        startRecordRunnable?.let { binding.llStartRecord.removeCallbacks(it) }
        startRecordRunnable = null
        BlockTracer2.exit(4911)
    }

    fun cancelRecordingGuide() {
        BlockTracer2.enter(4913)
        recordingRunnable?.let { binding.llRecording.removeCallbacks(it) }
        recordingRunnable = null
        BlockTracer2.exit(4913)
    }


    fun scheduleCategoryGuide(readTextGuideText: String, readTextGuideView: View) {
        BlockTracer2.enter(4906)
        // Once DialogUtil reports this guide as shown, nothing is posted at all.
        if (DialogUtil.isCategoryGuideShown()) {
            BlockTracer2.exit(4906)
            return
        }
        // Cancelling first keeps at most one pending category Runnable, so repeated calls before
        // it runs still show the guide only once.
        cancelCategoryGuide()
        categoryRunnable = Runnable {
            showCategoryGuide(this, readTextGuideText, readTextGuideView)
        }
        // post queues the Runnable on the view's UI thread to run later rather than inline.
        binding.flowLayoutCategory.post(categoryRunnable!!)
        BlockTracer2.exit(4906)
    }

    fun scheduleReadTextGuide(readTextGuideText: String, readTextGuideView: View) {
        BlockTracer2.enter(4908)
        if (DialogUtil.isReadTextGuideShown()) {
            BlockTracer2.exit(4908)
            return
        }
        cancelReadTextGuide()
        readTextRunnable = Runnable {
            showReadTextGuide(this, readTextGuideView, readTextGuideText)
        }
        binding.clCategoryText.post(readTextRunnable!!)
        BlockTracer2.exit(4908)
    }

    fun scheduleStartRecordGuide() {
        BlockTracer2.enter(4910)
        // The start-record guide is gated by isStopRecordGuideShown and later shown through
        // showStopRecordGuide.
        if (DialogUtil.isStopRecordGuideShown()) {
            BlockTracer2.exit(4910)
            return
        }
        cancelStartRecordGuide()
        startRecordRunnable = Runnable { showStartRecordGuide(this) }
        binding.llStartRecord.post(startRecordRunnable!!)
        BlockTracer2.exit(4910)
    }

    /**
     * No guide in this class schedules this one; it runs only when a caller invokes this public
     * method.
     */
    fun scheduleRecordingGuide() {
        BlockTracer2.enter(4912)
        if (DialogUtil.isRecordGuideShown()) {
            BlockTracer2.exit(4912)
            return
        }
        cancelRecordingGuide()
        recordingRunnable = Runnable { showRecordingGuide(this) }
        binding.llRecording.post(recordingRunnable!!)
        BlockTracer2.exit(4912)
    }


    /**
     * Shows the category guide sized to cover the flow layout, after checking the activity, its
     * finishing state and whether the dialog is already showing. Unless FastClickGuard flags a
     * fast double click, its click handler schedules the read-text guide with the text and view
     * passed through. For example, 3 rows at 40 px each with 10 dp equal to 10 px give 3*40 + 2*10
     * = 140 px, truncated by toInt.
     */
    private fun showCategoryGuide(d: CloneTimbreGuideDelegate, readTextGuideText: String, readTextGuideView: View) {
        BlockTracer2.enter(4916)
        val act = d.getActivity() ?: run {
            BlockTracer2.exit(4916)
            return
        }
        if (act.isFinishing) {
            BlockTracer2.exit(4916)
            return
        }
        if (d.categoryDialog?.isShowing == true) {
            BlockTracer2.exit(4916)
            return
        }
        // 引导高度覆盖分类流式布局的全部行（行高 * 行数 + 行间距）
        val targetHeight = (d.binding.flowLayoutCategory.line *
                d.binding.flowLayoutCategory.resources.getDimension(R.dimen.item_category_height) +
                (d.binding.flowLayoutCategory.line - 1) * DensityUtils.dp(10F)).toInt()
        d.categoryDialog =
            DialogUtil.showCloneCategoryGuide(act, d.binding.flowLayoutCategory, targetHeight) {
                // The clicked view is registered before the action and reported afterwards with
                // argument 0; every guide's click handler uses this same pair of calls.
                ClickReporter.setPendingView(it)
                if (!FastClickGuard.isFastDoubleClick(it)) {
                    d.scheduleReadTextGuide(readTextGuideText, readTextGuideView)
                }
                ClickReporter.reportPendingClick(0)
            }
        BlockTracer2.exit(4916)
    }

    /**
     * Shows the read-text guide anchored on the given view; clicking it schedules the start-record
     * guide, with no fast-click check at this step.
     */
    private fun showReadTextGuide(d: CloneTimbreGuideDelegate, readTextGuideView: View, readTextGuideText: String) {
        BlockTracer2.enter(4918)
        val act = d.getActivity() ?: run {
            BlockTracer2.exit(4918)
            return
        }
        if (act.isFinishing) {
            BlockTracer2.exit(4918)
            return
        }
        if (d.readTextDialog?.isShowing == true) {
            BlockTracer2.exit(4918)
            return
        }
        d.readTextDialog = DialogUtil.showReadTextGuide(
            act, readTextGuideView, readTextGuideText
        ) {
            ClickReporter.setPendingView(it)
            d.scheduleStartRecordGuide()
            ClickReporter.reportPendingClick(0)
        }
        BlockTracer2.exit(4918)
    }

    /**
     * Shows the start-record guide over llStartRecord; clicking it calls performClick on that
     * button, so tapping the guide acts as a tap on the real button.
     */
    private fun showStartRecordGuide(d: CloneTimbreGuideDelegate) {
        BlockTracer2.enter(4920)
        val act = d.getActivity() ?: run {
            BlockTracer2.exit(4920)
            return
        }
        if (act.isFinishing) {
            BlockTracer2.exit(4920)
            return
        }
        if (d.startRecordDialog?.isShowing == true) {
            BlockTracer2.exit(4920)
            return
        }
        d.startRecordDialog = DialogUtil.showStopRecordGuide(
            act, d.binding.llStartRecord
        ) {
            ClickReporter.setPendingView(it)
            d.binding.llStartRecord.performClick()
            ClickReporter.reportPendingClick(0)
        }
        BlockTracer2.exit(4920)
    }

    /**
     * Works like the start-record guide but for llRecording; this guide ends the chain and
     * schedules nothing further.
     */
    private fun showRecordingGuide(d: CloneTimbreGuideDelegate) {
        BlockTracer2.enter(4922)
        val act = d.getActivity() ?: run {
            BlockTracer2.exit(4922)
            return
        }
        if (act.isFinishing) {
            BlockTracer2.exit(4922)
            return
        }
        if (d.recordingDialog?.isShowing == true) {
            BlockTracer2.exit(4922)
            return
        }
        d.recordingDialog = DialogUtil.showRecordGuide(
            act, d.binding.llRecording
        ) {
            ClickReporter.setPendingView(it)
            d.binding.llRecording.performClick()
            ClickReporter.reportPendingClick(0)
        }
        BlockTracer2.exit(4922)
    }


    /**
     * Dismisses any dialogs that were created and removes every pending Runnable before the base
     * teardown, so a queued Runnable cannot open a dialog after destruction.
     */
    override fun onDestroy() {
        BlockTracer2.enter(4914)
        readTextDialog?.dismiss()
        categoryDialog?.dismiss()
        startRecordDialog?.dismiss()
        recordingDialog?.dismiss()
        cancelReadTextGuide()
        cancelStartRecordGuide()
        cancelRecordingGuide()
        cancelCategoryGuide()
        super.onDestroy()
        BlockTracer2.exit(4914)
    }
}
