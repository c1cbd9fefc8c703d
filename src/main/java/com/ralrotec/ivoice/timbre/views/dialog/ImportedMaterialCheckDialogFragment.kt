/*
 * Shows the result of checking an imported media clip in a full-window bottom dialog. It switches
 * among five stacked sub-layouts (checking, warning, not passed, cloning, pass) as the shared view
 * model's state flow emits phases. onViewCreated sets texts, click handlers and animation paths
 * before it subscribes, so the first state that arrives finds the views ready. Each layout method
 * hides the other four layouts and stops the animations it does not show, and the list layouts
 * rebuild their status rows. The cloning and pass layouts schedule a delayed onAutoFinish
 * callback, and the other layouts, the back buttons and onDestroyView cancel that pending job.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.timbre.binding.CloneResultBinding
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckSubResultData
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.manager.SongMaterialCheckResultManager
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.viewmodels.ImportedMaterialCheckViewModel
import com.ralrotec.ivoice.timbre.views.widget.ItemCloneMaterialStatus
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.setSafeClickListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.common.ResourceUtils

class ImportedMaterialCheckDialogFragment : DialogFragment() {
    /**
     * The view model comes from the hosting activity through requireActivity, so other screens of
     * that activity share it and it outlives this dialog. Because it is lazy, the first access
     * must come after the fragment is attached, or requireActivity throws.
     */
    private val viewModel by lazy {
        BlockTracer2.enter(7957)
        val model =
            ViewModelProvider(requireActivity()).get(ImportedMaterialCheckViewModel::class.java)
        BlockTracer2.exit(7957)
        model
    }
    /**
     * Assigned in onCreateView and read by every layout method. Any access before the view exists
     * throws.
     */
    private lateinit var binding: CloneResultBinding

    // 自动完成的任务及其对应的结果标识
    private var scheduledJob: Job? = null
    /**
     * Holds the key built in scheduleAutoFinish. Together with scheduledJob it stops the same
     * result from restarting its timer.
     */
    private var lastCheckKey: String? = null

    // 结果的callback
    var onAutoFinish: ((ImportedMediaClipResult) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(7943)
        super.onCreate(savedInstanceState)
        // The style has to be set here in onCreate, before the dialog is created, for the bottom
        // theme to take effect.
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme)
        BlockTracer2.exit(7943)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        BlockTracer2.enter(7944)
        binding = CloneResultBinding.inflate(inflater, container, false)
        val view = binding.root
        BlockTracer2.exit(7944)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BlockTracer2.enter(7945)
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside touches do not dismiss the dialog. This class closes itself only
        // on phases 0 and 5 and from the two back buttons.
        this.setCancelable(false)
        dialog?.window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            // The window fills the screen in both directions. The gravity change made on params is
            // written back at the next step so that it applies.
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.attributes = params
        }
        bindTexts()
        bindClickListeners()
        setupPagAnimations()
        observeCheckState()
        BlockTracer2.exit(7945)
    }

    override fun onDestroyView() {
        BlockTracer2.enter(7946)
        // The pending auto-finish is cancelled and the looping animations are stopped before the
        // binding's views go away.
        scheduledJob?.cancel()
        binding.checkingLayout.pagChecking.stop()
        binding.cloningLayout.pagCloning.stop()
        binding.cloningPassLayout.pagPass.stop()
        super.onDestroyView()
        BlockTracer2.exit(7946)
    }

    private fun setupPagAnimations() {
        BlockTracer2.enter(7947)
        binding.checkingLayout.pagChecking.run {
            setPath("assets://pag_clone_checking.pag")
            // The repeat count is effectively endless, so each animation runs until a layout
            // method or onDestroyView stops it.
            setRepeatCount(Int.MAX_VALUE)
        }
        binding.cloningLayout.pagCloning.run {
            setPath("assets://pag_clone_cloning.pag")
            setRepeatCount(Int.MAX_VALUE)
        }
        binding.cloningPassLayout.pagPass.run {
            setPath("assets://pag_clone_pass.pag")
            setRepeatCount(Int.MAX_VALUE)
        }
        BlockTracer2.exit(7947)
    }

    private fun observeCheckState() {
        BlockTracer2.enter(7950)
        bindFlow(viewModel.stateFlow) {
            BlockTracer2.enter(7935)
            // An emission with null data is ignored. The tracer exit is repeated on each early
            // return so that enter and exit stay paired.
            val state = it.data ?: run {
                BlockTracer2.exit(7935)
                return@bindFlow
            }
            // 0 和 5 关闭弹窗，1/2 检测中，3 部分通过，4 未通过，6 检测完成
            when (state.phase) {
                0 -> {
                    scheduledJob?.cancel()
                    dismiss()
                }

                1, 2 -> applyCheckingLayout()

                3 -> applyPartialLayout(state.materialResult?.materialCheckResult)

                4 -> applyNotPassedLayout(state.materialResult?.materialCheckResult)

                5 -> {
                    scheduledJob?.cancel()
                    dismiss()
                }

                6 -> {
                    // Phase 6 without a submit-ready result leaves the current layout unchanged.
                    val result = state.submitReadyResult ?: run {
                        BlockTracer2.exit(7935)
                        return@bindFlow
                    }
                    // A materialStatus of 2 shows the cloning layout. Any other value, including a
                    // null materialResult, shows the pass layout. Both layouts schedule the
                    // auto-finish with the same result.
                    if (state.materialResult?.materialStatus == 2) {
                        applyCloningLayout(result)
                    } else {
                        applyPassLayout(result)
                    }
                }
            }
            BlockTracer2.exit(7935)
        }
        BlockTracer2.exit(7950)
    }

    private fun scheduleAutoFinish(result: ImportedMediaClipResult) {
        BlockTracer2.enter(7956)
        // For example, materialCheckId 12 with audioUrl "a.mp3" gives "12_a.mp3". Repeated phase-6
        // emissions carrying that result do not restart the 1800 ms wait while the job is still
        // active. Once the job has finished or been cancelled, the same key schedules again.
        val checkKey = "${result.materialCheckId}_${result.audioUrl}"
        if (lastCheckKey == checkKey && scheduledJob?.isActive == true) {
            BlockTracer2.exit(7956)
            return
        }
        lastCheckKey = checkKey
        scheduledJob?.cancel()
        // The job runs in the view lifecycle scope, so destroying the view also ends it. The
        // isAdded check skips the callback if the fragment was detached during the delay.
        scheduledJob = viewLifecycleOwner.lifecycleScope.launch {
            BlockTracer2.enter(7938)
            // The delay is 1800 ms.
            delay(1800)
            if (!isAdded) {
                BlockTracer2.exit(7938)
                return@launch
            }
            onAutoFinish?.invoke(result)
            BlockTracer2.exit(7938)
        }
        BlockTracer2.exit(7956)
    }

    private fun bindClickListeners() {
        BlockTracer2.enter(7949)
        binding.warningLayout.tvBack1.setSafeClickListener(::onTvBack1Click)
        binding.warningLayout.tvClone.setSafeClickListener(::onTvCloneClick)
        binding.notPassLayout.backText.setSafeClickListener(::onTvBack2Click)
        BlockTracer2.exit(7949)
    }

    /**
     * This is the back button of the warning layout. It clears the view model state without
     * keeping the trimmed video, then closes the dialog.
     */
    private fun onTvBack1Click(view: View) {
        BlockTracer2.enter(7958)
        scheduledJob?.cancel()
        viewModel.clearCurrentState(keepTrimmedVideo = false)
        dismiss()
        BlockTracer2.exit(7958)
    }

    private fun onTvCloneClick(view: View) {
        BlockTracer2.enter(7959)
        // The dialog stays open here. The next state the view model emits decides which layout
        // shows. The warning layout already cancelled any pending auto-finish when it appeared.
        viewModel.resetToRetainedMedia()
        BlockTracer2.exit(7959)
    }

    /**
     * This is the back button of the not-passed layout. It behaves the same way as the warning
     * layout's back button.
     */
    private fun onTvBack2Click(view: View) {
        BlockTracer2.enter(7960)
        scheduledJob?.cancel()
        viewModel.clearCurrentState(keepTrimmedVideo = false)
        dismiss()
        BlockTracer2.exit(7960)
    }

    private fun bindTexts() {
        BlockTracer2.enter(7948)
        binding.subTitle.text = ResourceUtils.getString4(R.string.text_timbre_importedmaterialcheckdialogfragment_text_001)

        binding.warningLayout.textWarningTitle.text = ResourceUtils.getString4(R.string.text_timbre_importedmaterialcheckdialogfragment_text_002)
        binding.warningLayout.tvClone.text = ResourceUtils.getString4(R.string.text_timbre_importedmaterialcheckdialogfragment_text_003)

        binding.notPassLayout.notPassTitle.text = ResourceUtils.getString4(R.string.text_timbre_layout_clone_material_not_pass_text_001)

        binding.cloningPassLayout.tvPassTitle.text = ResourceUtils.getString4(R.string.text_timbre_importedmaterialcheckdialogfragment_text_004)
        binding.cloningPassLayout.tvPassStatus.text = ResourceUtils.getString4(R.string.text_timbre_importedmaterialcheckdialogfragment_text_005)

        // The cloning layout reuses the warning title string and the pass layout's status string.
        binding.cloningLayout.tvCloningTitle.text = ResourceUtils.getString4(R.string.text_timbre_importedmaterialcheckdialogfragment_text_002)
        binding.cloningLayout.tvCloningStatus.text = ResourceUtils.getString4(R.string.text_timbre_importedmaterialcheckdialogfragment_text_005)
        BlockTracer2.exit(7948)
    }

    private fun applyCheckingLayout() {
        BlockTracer2.enter(7951)
        // Going back to checking cancels any pending auto-finish, so a result that was scheduled
        // earlier no longer fires.
        scheduledJob?.cancel()
        binding.apply {
            notPassLayout.root.visibility = View.GONE
            warningLayout.root.visibility = View.GONE
            cloningLayout.root.visibility = View.GONE
            cloningPassLayout.root.visibility = View.GONE
            checkingLayout.root.visibility = View.VISIBLE

            cloningLayout.pagCloning.stop()
            cloningPassLayout.pagPass.stop()
            checkingLayout.pagChecking.play()
        }

        binding.checkingLayout.flStatus.run {
            // Rows are rebuilt on every emission. Without removeAllViews, each repeated phase 1 or
            // 2 would append duplicates.
            removeAllViews()
            val resultList = SongMaterialCheckResultManager.instance.detectingList
            resultList.forEach { result ->
                ItemCloneMaterialStatus(requireContext()).also {
                    // A row whose message is blank is still added, but setStatus is not called on
                    // it.
                    if (result.message.isNotBlank()) {
                        it.setStatus(result.status, result.message)
                    }
                    addView(it)
                }
            }
        }
        BlockTracer2.exit(7951)
    }

    private fun applyPassLayout(result: ImportedMediaClipResult) {
        BlockTracer2.enter(7955)
        binding.apply {
            notPassLayout.root.visibility = View.GONE
            warningLayout.root.visibility = View.GONE
            cloningLayout.root.visibility = View.GONE
            cloningPassLayout.root.visibility = View.VISIBLE
            checkingLayout.root.visibility = View.GONE

            checkingLayout.pagChecking.stop()
            cloningLayout.pagCloning.stop()
            cloningPassLayout.pagPass.play()
        }
        // Scheduling comes after the switch, so the pass layout is visible during the 1800 ms
        // wait.
        scheduleAutoFinish(result)
        BlockTracer2.exit(7955)
    }

    private fun applyCloningLayout(result: ImportedMediaClipResult) {
        BlockTracer2.enter(7954)
        binding.apply {
            notPassLayout.root.visibility = View.GONE
            warningLayout.root.visibility = View.GONE
            cloningLayout.root.visibility = View.VISIBLE
            cloningPassLayout.root.visibility = View.GONE
            checkingLayout.root.visibility = View.GONE

            checkingLayout.pagChecking.stop()
            cloningPassLayout.pagPass.stop()
            cloningLayout.pagCloning.play()
        }
        // The job is not cancelled here first. scheduleAutoFinish replaces it, or keeps it when
        // the key matches.
        scheduleAutoFinish(result)
        BlockTracer2.exit(7954)
    }

    private fun applyNotPassedLayout(resultList: List<MaterialCheckSubResultData>?) {
        BlockTracer2.enter(7953)
        scheduledJob?.cancel()
        binding.apply {
            notPassLayout.root.visibility = View.VISIBLE
            warningLayout.root.visibility = View.GONE
            cloningLayout.root.visibility = View.GONE
            cloningPassLayout.root.visibility = View.GONE
            checkingLayout.root.visibility = View.GONE

            checkingLayout.pagChecking.stop()
            cloningLayout.pagCloning.stop()
            cloningPassLayout.pagPass.stop()
        }

        binding.notPassLayout.flNotPassStatus.run {
            removeAllViews()
            // A null list falls back to the manager's not-pass list. A non-null empty list shows
            // no rows and does not fall back.
            val list = resultList ?: SongMaterialCheckResultManager.instance.notPassList
            list.forEach { result ->
                ItemCloneMaterialStatus(requireContext()).also {
                    if (result.message.isNotBlank()) {
                        it.setStatus(result.status, result.message)
                    }
                    addView(it)
                }
            }
        }
        BlockTracer2.exit(7953)
    }

    private fun applyPartialLayout(resultList: List<MaterialCheckSubResultData>?) {
        BlockTracer2.enter(7952)
        scheduledJob?.cancel()
        binding.apply {
            notPassLayout.root.visibility = View.GONE
            warningLayout.root.visibility = View.VISIBLE
            cloningLayout.root.visibility = View.GONE
            cloningPassLayout.root.visibility = View.GONE
            checkingLayout.root.visibility = View.GONE

            checkingLayout.pagChecking.stop()
            cloningLayout.pagCloning.stop()
            cloningPassLayout.pagPass.stop()
        }
        binding.warningLayout.flWarningStatus.run {
            removeAllViews()

            // A null list falls back to the manager's cached warning messages. A non-null empty
            // list leaves the area without rows.
            val list = resultList ?: SongMaterialCheckResultManager.instance.warningList
            list.forEach { result ->
                ItemCloneMaterialStatus(requireContext()).also {
                    if (result.message.isNotBlank()) {
                        it.setStatus(result.status, result.message)
                    }
                    addView(it)
                }
            }
        }
        BlockTracer2.exit(7952)
    }

    companion object

}

/** The manager object and its lists under the names this dialog reads. */
private val SongMaterialCheckResultManager.instance: SongMaterialCheckResultManager get() = this

/**
 * Each read calls getDetectingList again. Nothing is cached here.
 */
private val SongMaterialCheckResultManager.detectingList get() = getDetectingList()

private val SongMaterialCheckResultManager.notPassList get() = getNotPassList()

/**
 * Each read builds a new list and wraps every cached message with the status "WARNING". Two
 * messages, for example, give two rows with that status.
 */
private val SongMaterialCheckResultManager.warningList
    get() = getCachedMessages().map { MaterialCheckSubResultData("WARNING", it) }
