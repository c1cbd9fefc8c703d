/*
 * Shows a full-screen, non-cancelable splash ad dialog that closes itself when its countdown ends,
 * when skip is tapped or when the call-to-action is tapped. The show data travels in the fragment
 * arguments. The remaining time and whether exposure was reported are written to saved state, so
 * they survive recreation. The countdown runs between onStart and onStop: startCountDown sets an
 * elapsedRealtime deadline, and saveRemainingTime turns that deadline back into remainingMillis
 * and cancels the timer, so each later onStart resumes from where it stopped. Every dismissal goes
 * through dismissSafely, which defers while the FragmentManager state is saved; onResume then asks
 * the guard whether to finish it.
 */
package com.ralrotec.ivoice.splash

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.models.splash.SplashActionType
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.dorvinia.cylavik.library.ImageLoader2
import databinding.DialogSplashAdBinding

class SplashAdDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_SHOW_DATA = "show_data"
        private const val ARG_REMAINING_MILLIS = "remaining_millis"
        private const val ARG_HAS_REPORTED_SHOW = "has_reported_show"

        /**
         * The data goes into the arguments so it is restored with the fragment, while onClosed is
         * held only in a field.
         */
        fun newInstance(data: SplashAdShowData, onClosed: () -> Unit): SplashAdDialogFragment {
            return SplashAdDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_SHOW_DATA, data)
                }
                this.onClosed = onClosed
            }
        }
    }

    /**
     * Ticks once a second; each tick records the time left and refreshes the skip label.
     */
    private inner class SplashCountDownTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            remainingMillis = millisUntilFinished
            // Ceiling division: 1500 ms gives (1500+999)/1000 = 2, so the label never shows 0
            // while time remains, and exactly 1000 ms gives 1.
            val second = ((millisUntilFinished + 999L) / 1000L).toInt()
            binding?.tvSplashSkip?.text = "跳过 $second"
        }

        /**
         * The deadline and timer are cleared before dismissing, so a later saveRemainingTime
         * returns early and cannot bring back time left.
         */
        override fun onFinish() {
            remainingMillis = 0L
            finishTimeMillis = null
            countDownTimer = null
            getShowData()?.let { showData ->
                SplashLogger.logInfo("dialog countdown finished: splashId=${showData.item.splashId}")
            }
            dismissSafely()
        }
    }

    private val dismissGuard = DialogDismissGuard()
    private var binding: DialogSplashAdBinding? = null
    private var onClosed: (() -> Unit)? = null
    /**
     * Saved across recreation so the show is recorded and tracked once per dialog, even though
     * onStart runs on every return.
     */
    private var hasReportedShow = false
    /**
     * Null means no countdown has run yet, and startCountDown then uses the full duration.
     */
    private var remainingMillis: Long? = null
    /**
     * Deadline on the elapsedRealtime clock while the timer runs; null while paused or finished.
     */
    private var finishTimeMillis: Long? = null
    private var countDownTimer: CountDownTimer? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), theme).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SplashAdDialogTheme)
        isCancelable = false
        // Read only when the key exists, because getLong would return 0, and 0 makes
        // startCountDown dismiss at once.
        remainingMillis = savedInstanceState?.takeIf {
            it.containsKey(ARG_REMAINING_MILLIS)
        }?.getLong(ARG_REMAINING_MILLIS)
        hasReportedShow = savedInstanceState?.getBoolean(ARG_HAS_REPORTED_SHOW, false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        binding = DialogSplashAdBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Freezes the countdown before the binding goes away, since onTick writes into the
        // binding.
        saveRemainingTime()
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        countDownTimer?.cancel()
        countDownTimer = null
        finishTimeMillis = null
        getShowData()?.let { showData ->
            SplashLogger.logInfo("dialog closed: splashId=${showData.item.splashId}")
        }
        // A configuration change recreates the dialog, so the close callback runs only for a real
        // dismissal.
        if (activity?.isChangingConfigurations != true) {
            onClosed?.invoke()
        }
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isAdded || isRemoving || parentFragmentManager.isDestroyed) {
            return
        }
        // Completes a dismissal that dismissSafely deferred while the state was saved, if the
        // guard reports one.
        if (dismissGuard.shouldDismissOnResume(parentFragmentManager.isStateSaved)) {
            performDismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stops the timer and turns the deadline into remaining time before that time is written
        // out.
        saveRemainingTime()
        remainingMillis?.let {
            outState.putLong(ARG_REMAINING_MILLIS, it)
        }
        outState.putBoolean(ARG_HAS_REPORTED_SHOW, hasReportedShow)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Fills the whole screen; the window background was made transparent in onCreateDialog.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val showData = getShowData() ?: return
        if (!hasReportedShow) {
            hasReportedShow = true
            SplashAdCoordinator.recordShown(showData.item)
            SplashTracker.trackExposure(showData.item)
        }
        SplashLogger.logInfo("dialog visible: splashId=${showData.item.splashId}")
        // Restarts the countdown from remainingMillis on every start.
        startCountDown(showData.durationSeconds)
    }

    override fun onStop() {
        // Time spent stopped does not count down, because the remaining time is frozen here and a
        // new deadline is set in onStart.
        saveRemainingTime()
        super.onStop()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        val showData = getShowData()
        if (showData == null) {
            SplashLogger.logError("dialog dismissed: missing show data")
            dismissSafely()
            return
        }

        val rootBinding = binding ?: return
        SplashLogger.logInfo("dialog bind: splashId=${showData.item.splashId}, duration=${showData.durationSeconds}")

        // Only a locally cached file is displayed; the remote image URL itself is never passed to
        // the loader.
        val imageModel = SplashMediaCache.getCachedFile(showData.item.imageUrl)?.absolutePath
            ?: ""
        ImageLoader2.getInstance().displayImage(imageModel, rootBinding.imageView)

        rootBinding.tvSplashSkip.setSafeClickListener {
            SplashLogger.logInfo("dialog skip clicked: splashId=${showData.item.splashId}")
            SplashTracker.trackSkip(showData.item)
            dismissSafely()
        }

        // The call-to-action is hidden when the action type is NONE.
        rootBinding.tvSplashCta.isVisible = showData.item.actionType != SplashActionType.NONE
        rootBinding.tvSplashCta.text = showData.item.actionText
        rootBinding.tvSplashCta.setSafeClickListener {
            SplashLogger.logInfo("dialog cta clicked: splashId=${showData.item.splashId}, type=${showData.item.actionType}")
            SplashTracker.trackViewNow(showData.item)
            dismissSafely()
            when (showData.item.actionType) {
                SplashActionType.H5 -> {
                    SchemeManager.shareTo(requireContext(), showData.item.actionUrl)
                }
                SplashActionType.NATIVE -> {
                    // Native actions go ahead only when the URL starts with the expected scheme
                    // prefix; any other URL is logged and dropped.
                    if (showData.item.actionUrl.startsWith("exampleapp://")) {
                        SchemeManager.shareTo(requireContext(), showData.item.actionUrl)
                    } else {
                        SplashLogger.logError("native cta skipped: unsupported scheme, splashId=${showData.item.splashId}")
                    }
                }
                SplashActionType.NONE -> Unit
            }
        }
    }

    /**
     * Returns without doing anything when the fragment is detached, being removed or its manager
     * is destroyed; when the state is already saved it defers to the guard.
     */
    private fun dismissSafely() {
        if (!isAdded || isRemoving) {
            return
        }
        val fragmentManager = parentFragmentManager
        if (fragmentManager.isDestroyed) {
            SplashLogger.logInfo("dialog dismiss skipped: fragment manager unavailable")
            return
        }
        if (!dismissGuard.canDismissNow(fragmentManager.isStateSaved)) {
            SplashLogger.logInfo("dialog dismiss deferred: fragment manager state saved")
            return
        }
        performDismiss()
    }

    private fun performDismiss() {
        // A failed dismiss is caught and reported to the guard instead of crashing, and is logged.
        runCatching {
            dismiss()
        }.onSuccess {
            dismissGuard.onDismissSucceeded()
        }.onFailure { throwable ->
            dismissGuard.onDismissFailed()
            SplashLogger.logError("dialog dismiss failed", throwable)
        }
    }

    /**
     * Acts only while a deadline exists: with the deadline at 10000 and now at 7600,
     * remainingMillis becomes 2400, and a deadline already passed gives 0. A second call returns
     * early.
     */
    private fun saveRemainingTime() {
        val finishAt = finishTimeMillis ?: return
        remainingMillis = (finishAt - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        finishTimeMillis = null
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun getShowData(): SplashAdShowData? {
        return arguments?.getSerializable(ARG_SHOW_DATA) as? SplashAdShowData
    }

    private fun startCountDown(durationSeconds: Int) {
        // At least one second: a duration of 0 or less gives 1000 ms, and 5 gives 5000 ms.
        val initialDuration = durationSeconds.coerceAtLeast(1) * 1000L
        countDownTimer?.cancel()
        countDownTimer = null
        // Saved time is clamped to the duration: 7000 saved with a 5-second duration gives 5000;
        // null gives the full duration.
        val remaining = remainingMillis
            ?.coerceIn(0L, initialDuration)
            ?: initialDuration
        remainingMillis = remaining
        // Zero means the time ran out while the dialog was away, so it closes without counting.
        if (remaining == 0L) {
            dismissSafely()
            return
        }
        finishTimeMillis = SystemClock.elapsedRealtime() + remaining
        val timer = SplashCountDownTimer(remaining)
        binding?.tvSplashSkip?.isVisible = true
        // Sets the label before the timer starts, so it is correct from the first frame.
        binding?.tvSplashSkip?.text = "跳过 ${((remaining + 999L) / 1000L).toInt()}"
        timer.start()
        countDownTimer = timer
    }
}
