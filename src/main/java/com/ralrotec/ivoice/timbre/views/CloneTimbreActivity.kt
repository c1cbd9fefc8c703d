/*
 * Runs a read-aloud recording screen for voice cloning: the user records a sample, the screen
 * checks that the account has enough points, and then uploads the recording to create or extend a
 * character. When recording finishes, the record view model's callback builds a PendingCloneSubmit
 * and passes it to checkPointsBeforeSubmit, which on success calls submitPendingClone to upload
 * through the create-character view model. Observers of the recording status, the creation state
 * flow and the result flow switch the three UI panels, show or dismiss the result dialog and open
 * the result page. Five mutable fields (pendingSubmit, shouldAutoRecheck,
 * waitingForCommercialFlow, checkingPoints, retryVisible) coordinate the points check with resume,
 * focus and dialog-dismiss rechecks and with the manual retry button.
 */
package com.ralrotec.ivoice.timbre.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import audio.UserScopeBinder
import jalrotra.TimbreChangedEvent
import com.zentezo.component.quasafen.upload.model.UploadStatus
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.business.event.EventCode
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.common.utils.VibratorHelper
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.delegate.CloneTextDelegate
import com.ralrotec.ivoice.timbre.delegate.CloneTimbreGuideDelegate
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.timbre.viewmodels.CloneCreateCharacterViewModel
import com.ralrotec.ivoice.timbre.viewmodels.CloneTimbreRecordViewModel
import com.ralrotec.ivoice.timbre.viewmodels.CloneTimbreTextViewModel
import com.ralrotec.ivoice.timbre.views.dialog.CloneResultDialogFragment
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.TimbreGuideHelper
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.logInfo
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.lzlogan.Logz
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.ui.dialog.CommonAlertDialog
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.timbre.state.toUiState
import app.timbre.binding.CloneTimbreBinding

/**
 * 录音克隆页面
 */
class CloneTimbreActivity : BaseActivity() {

    /**
     * Intent extra keys and launch helpers shared by both start methods.
     */
    companion object {
        const val KEY_CHARACTER_ID = "key_character_id"
        const val KEY_SOURCE = "key_source"
        const val FREE_READ_CATEGORY_ID = 10L

        /**
         * 录音克隆页面
         * @param characterId 角色ID
         */
        fun start(
            context: Context,
            characterId: Long = 0L,
            source: String? = null
        ) {
            // A user who is not logged in gets UserScopeBinder.bindUserScope instead, and the page
            // is not opened on this call.
            if (!CommonUserAppLike.instance.getUserProvider().isLoggedIn()) {
                UserScopeBinder.bindUserScope(context)
                return
            }
            Intent(context, CloneTimbreActivity::class.java).apply {
                putExtra(KEY_CHARACTER_ID, characterId)
                // A null source is stored as an empty string. isFromAttribute later compares it
                // with "1", so an empty source counts as not from attribute.
                putExtra(KEY_SOURCE, source ?: "")
            }.also { context.startActivity(it) }
        }

        /**
         * 不检查登录状态，直接打开录音克隆页面
         */
        fun startWithoutLoginCheck(context: Context, characterId: Long, source: String?) {
            // Same intent as start but with no login gate, so the caller must already know the
            // user is logged in.
            Intent(context, CloneTimbreActivity::class.java).apply {
                putExtra(KEY_CHARACTER_ID, characterId)
                putExtra(KEY_SOURCE, source ?: "")
            }.also { context.startActivity(it) }
        }
    }

    /**
     * The finished recording that is waiting for a points check. Only clearPendingCloneSubmit sets
     * it back to null, and only when the instance passed in matches.
     */
    private var pendingSubmit: PendingCloneSubmit? = null
    /**
     * Set to true only after the insufficient-points dialog has been shown. recheckPendingSubmit
     * does nothing while this is false, and it resets the flag before it runs a check, so each
     * insufficient result allows one automatic recheck.
     */
    private var shouldAutoRecheck = false
    /**
     * True when the user picked a purchase action other than "RECHARGE_POINTS" in the insufficient
     * dialog. It blocks focus and dismiss rechecks, but not the resume recheck.
     */
    private var waitingForCommercialFlow = false
    /**
     * Guards against overlapping checks. It is set when checkPointsBeforeSubmit starts and cleared
     * in its finally block, and the record button ignores taps while it is true.
     */
    private var checkingPoints = false
    /**
     * Mirror of retry mode. Change it only through setRetryVisible so the tip bubble and the
     * button icon stay in sync.
     */
    private var retryVisible = false
    lateinit var binding: CloneTimbreBinding

    /**
     * The view models come from this activity's ViewModelProvider, so they are scoped to the
     * activity and survive configuration changes.
     */
    val viewModel: CloneTimbreTextViewModel by lazy {
        ViewModelProvider(this).get(CloneTimbreTextViewModel::class.java)
    }
    val cloneTimbreRecordViewModel: CloneTimbreRecordViewModel by lazy {
        ViewModelProvider(this).get(CloneTimbreRecordViewModel::class.java)
    }
    val cloneCreateCharacterViewModel: CloneCreateCharacterViewModel by lazy {
        ViewModelProvider(this).get(CloneCreateCharacterViewModel::class.java)
    }
    private val textDelegate: CloneTextDelegate by lazy { CloneTextDelegate(this) }
    val cloneTimbreGuideDelegate: CloneTimbreGuideDelegate by lazy { CloneTimbreGuideDelegate(this) }

    /**
     * Runs just before finish when the back dialog is confirmed. The creation observer clears it
     * once a result dialog is about to be shown.
     */
    var backCallback: (() -> Unit)? = null
    private var characterId: Long = 0

    /**
     * Read lazily from the intent. It feeds the screen-view tracking and isFromAttribute.
     */
    private val source: String? by lazy { intent.getStringExtra(KEY_SOURCE) }

    /**
     * The resume recheck passes showRetryOnFailure = true. This is the only trigger that still
     * runs while waitingForCommercialFlow is set.
     */
    override fun onResumeExtra() {
        super.onResumeExtra()
        postRecheck("onRealResume", showRetryOnFailure = true)
    }

    /**
     * The system back key goes through the same click handler as the on-screen back icon, so both
     * show the confirm dialog.
     */
    override fun onBackPressed() {
        binding.ivBack.performClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is inflated and rootView is assigned before super.onCreate, so rootView is
        // already set when the base class's onCreate runs.
        binding = CloneTimbreBinding.inflate(layoutInflater)
        rootView = binding.root
        super.onCreate(savedInstanceState)
        CommonUtils.registerEventBus(this)
        // EventBus registration comes first, so this instance also receives its own post and stays
        // open because the hashCode matches. Any other instance still alive gets a different
        // hashCode and finishes itself in onEvent(SelectedIndexState).
        EventBus.getDefault().post(SelectedIndexState(hashCode()))
        setContentView(binding.root)
        // Defaults to 0 when the extra is missing. resolveInsufficientSource treats any value
        // above 0 differently from 0.
        characterId = intent.getLongExtra(KEY_CHARACTER_ID, 0)
        // Loads the points cost for this characterId into membershipState. The recording callback
        // later reads the required points from that state.
        cloneTimbreRecordViewModel.updatePoints(characterId)
        setupRecordView()
        initObservers()
        bindClickListeners()
        viewModel.getCategory(isFromAttribute())
        // Recording-finished callback. It is cleared in onDestroy so the view model does not keep
        // a reference to this activity.
        cloneTimbreRecordViewModel.setOnFinished { filePath ->
            val path = filePath.orEmpty()
            // With a blank path the points check is skipped and the upload is started directly. No
            // PendingCloneSubmit is created, so retry and recheck have nothing to work on.
            if (path.isBlank()) {
                logClonePoints("recordCallback filePathBlank=true submitDirect")
                val readTextId = viewModel.getSelectedTextId()
                // The extension after the last dot, or "aac" when there is no dot: "/x/rec.m4a"
                // gives "m4a" and "/x/rec" gives "aac". In this blank-path branch it is always
                // "aac".
                val aue = filePath.orEmpty().substringAfterLast('.', "aac")
                cloneCreateCharacterViewModel.uploadFileCreateCharacter(
                    CloneTypeEnum.TYPE_CLONE_TIMBRE,
                    characterId,
                    0,
                    path,
                    readTextId,
                    aue
                )
                return@setOnFinished
            }
            val readTextId = viewModel.getSelectedTextId()
            val aue = filePath.orEmpty().substringAfterLast('.', "aac")
            // Parsed from the displayed totalPoints text. Text that is not an integer, including
            // empty text, gives 0 required points.
            val requiredPoints =
                cloneTimbreRecordViewModel.membershipState.value.totalPoints.toIntOrNull() ?: 0
            val pendingSubmit = PendingCloneSubmit(
                filePath = path,
                readTextId = readTextId,
                aue = aue,
                requiredPoints = requiredPoints
            )
            // Stored before the check so that the retry button, the resume and focus rechecks and
            // clearPendingCloneSubmit can all refer to the same instance.
            this.pendingSubmit = pendingSubmit
            logClonePoints("recordCallback uploadForPreview ${describePendingSubmit(pendingSubmit)}")
            // On the first check a non-cancellation exception discards this pending submit instead
            // of offering retry, because preservePendingOnException is false. Retry and recheck
            // pass true.
            checkPointsBeforeSubmit(
                pending = pendingSubmit,
                showInsufficientDialog = true,
                preservePendingOnException = false
            )
        }
        EventTracker.trackAppViewScreen(
            exclusiveId = "AVS2025080702",
            title = "录音克隆页",
            source = source,
        )
    }

    override fun onDestroy() {
        // The callback is removed first so that a recording finishing late cannot start a submit
        // on a destroyed activity.
        cloneTimbreRecordViewModel.setOnFinished(null)
        safeDismissResultDialog(resultDialog)
        resultDialog = null
        CommonUtils.unregisterEventBus(this)
        super.onDestroy()
    }

    /**
     * Any TimbreChangedEvent closes this page.
     */
    @Subscribe
    fun onEvent(event: TimbreChangedEvent) {
        finish()
    }

    override fun onStop() {
        super.onStop()
        // Stops the cloning animation while the page is not visible. updateRecordingUi starts it
        // again in the processing state.
        binding.pagCloning.stop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Rechecks whenever focus returns, for example when a dialog closes. Because
            // showRetryOnFailure is false, the recheck is skipped while waitingForCommercialFlow
            // is true.
            postRecheck("onWindowFocusChanged", showRetryOnFailure = false)
        }
    }

    /**
     * Backing field for isFullScreen, which starts as true.
     */
    private var fullScreenEnabled = true

    override var isFullScreen: Boolean
        set(fullScreen) {
        fullScreenEnabled = fullScreen
    }
        get() {
        return fullScreenEnabled
    }

    private var resultDialog: CloneResultDialogFragment? = null
    private var backDialog: CommonAlertDialog? = null
    fun showBackDialog() {
        // The back dialog is not shown over a visible result dialog, and is not shown twice.
        if (resultDialog?.isAdded == true && resultDialog?.dialog?.isShowing == true) return
        if (backDialog?.isShowing == true) return
        backDialog = CommonAlertDialog.createBuilder(this)
            .setTitle(ResourceUtils.getString(R.string.text_timbre_clonetimbreactivity_dialog_title_001))
            .setConfirmText(ResourceUtils.getString(R.string.text_timbre_clonetimbreactivity_dialog_confirm_001))
            .setCancelText(ResourceUtils.getString(R.string.text_timbre_clonetimbreactivity_dialog_cancel_001))
            .setConfirmListener {
                // backCallback runs before finish, so it still sees a live activity.
                backCallback?.invoke()
                finish()
            }.show()
    }

    private fun setupRecordView() {
        // The animation file is loaded once here. It plays only in the processing branch of
        // updateRecordingUi.
        binding.pagCloning.setPath("assets://record_loading.pag")
        updateRecordTip()
    }

    /**
     * 更新录音页面 UI 状态
     *
     * 根据录音状态（录音中、上传处理中）切换显示以下三种视图：
     * 1. 录音前：开始录音提示区（ll_start_record）
     * 2. 录音中：录音进度区（ll_recording）
     * 3. 处理中：克隆进度区（ll_cloning）
     */
    private fun updateRecordingUi() {
        // isBusy is read as recording in progress. isFinished or isProcessing together count as
        // processing.
        val isRecording = cloneTimbreRecordViewModel.isBusy
        val isUploadServiceLoading = cloneTimbreRecordViewModel.isFinished
        val isUploadOrCreatingCharacter = cloneTimbreRecordViewModel.isProcessing
        val isProcessing = isUploadServiceLoading || isUploadOrCreatingCharacter
        // Tells the text delegate about the recording and processing flags so it can react to
        // them.
        textDelegate.setReady(isRecording)
        textDelegate.setBusy(isProcessing)
        logInfo(
            "updateFunUi status:${cloneTimbreRecordViewModel.getStatus()}  " +
                    "isRecording=$isRecording isUploadServiceLoading=$isUploadServiceLoading isUploadOrCreatingCharacter=$isUploadOrCreatingCharacter"
        )

        // When recording and processing are both true, no branch matches and the panels keep their
        // previous visibility.
        when {
            // 未录音且未处理：开始录音
            !isRecording && !isProcessing -> {
                binding.llStartRecord.visibility = View.VISIBLE
                binding.llRecording.visibility = View.GONE
                binding.llCloning.visibility = View.GONE

                // The idle state shows an empty progress bar. It also refreshes the tip, so retry
                // mode is shown whenever the idle panel is visible.
                updateRecordingProgress(0L)
                updateRecordTip()

                binding.pagCloning.stop()
            }
            // 录音中
            isRecording && !isProcessing -> {
                // INVISIBLE instead of GONE keeps the start panel's space in the layout while
                // recording.
                binding.llStartRecord.visibility = View.INVISIBLE
                binding.llRecording.visibility = View.VISIBLE
                binding.llCloning.visibility = View.GONE
                setRetryVisible(false)

                updateRecordingProgress(cloneTimbreRecordViewModel.getDuration())
                binding.pagCloning.stop()
            }
            // 录音处理中
            !isRecording && isProcessing -> {
                binding.llStartRecord.visibility = View.GONE
                binding.llRecording.visibility = View.GONE
                binding.llCloning.visibility = View.VISIBLE
                setRetryVisible(false)

                // A repeat count of Int.MAX_VALUE makes the animation loop until a later stop
                // call.
                binding.pagCloning.setRepeatCount(Int.MAX_VALUE)
                binding.pagCloning.play()
            }
        }
    }

    /**
     * 更新录音中进度 UI
     */
    private fun updateRecordingProgress(duration: Long) {
        // Past 3000 ms the icon changes, matching the stop handler's 3-second minimum.
        if (duration > 3000L) {
            binding.ivRecordingIcon.setImageResource(R.drawable.icon_recording_more_min_time)
        } else {
            binding.ivRecordingIcon.setImageResource(R.drawable.icon_recording_less_min_time)
        }
        // Progress is duration divided by 15000 ms: 7500 ms gives 0.5, and anything over 15000 ms
        // gives more than 1.
        binding.viewProgressView.progress = duration / 15000f
    }

    private fun buildRetryTipText(): SpannableString {
        val defaultText = getString(R.string.text_timbre_activity_clone_timbre_text_005_retry)
        val highlightText =
            getString(R.string.text_timbre_activity_clone_timbre_text_005_retry_highlight)
        val spannable = SpannableString(defaultText)
        // The whole retry text is colored dark first, and then the highlight substring is
        // recolored with the main color.
        spannable.setSpan(
            ForegroundColorSpan("#1D1D1D".toColorInt()),
            0,
            defaultText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val start = defaultText.indexOf(highlightText)
        // If the highlight string does not appear in the retry text, only the dark base span is
        // applied.
        if (start >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_msk_main)),
                start,
                start + highlightText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener {
            showBackDialog()
        }
        binding.llStartRecord.setOnClickListener {
            // A tap on the whole start panel is forwarded to the start button, so one handler
            // covers both.
            binding.ivStartRecord.performClick()
        }
        binding.ivStartRecord.setOnClickListener {
            if (FastClickGuard.isFastDoubleClick(binding.ivStartRecord)) {
                return@setOnClickListener
            }
            // Reads the current creation stage. A missing state counts as IDLE, and recording is
            // blocked while a file upload or a material check is in progress.
            val currentState = cloneCreateCharacterViewModel.stateFlow.value.data
            val uiState = currentState?.toUiState()?.stage ?: CloneCreationStage.IDLE
            when (uiState) {
                CloneCreationStage.UPLOADING_FILE -> {
                    ToastUtils.showShortSafe(
                        AppContextHolder.get(),
                        getString(R.string.text_uploading)
                    )
                    return@setOnClickListener
                }

                CloneCreationStage.MATERIAL_CHECKING -> {
                    ToastUtils.showShortSafe(
                        AppContextHolder.get(),
                        getString(R.string.text_material_check)
                    )
                    return@setOnClickListener
                }

                else -> {

                }
            }
            // A tap during a points check is dropped, so a new recording cannot start while a
            // submit decision is pending.
            if (checkingPoints) {
                logClonePoints("recordClick ignored reason=checkingPoints")
                return@setOnClickListener
            }
            // In retry mode with a pending recording, the button re-runs the points check instead
            // of starting a new recording.
            if (retryVisible && pendingSubmit != null) {
                retryManually()
                return@setOnClickListener
            }

            VibratorHelper.getInstance().vibrate(200, 1)
            // The permission-explanation layout is passed in. The trailing lambda shows an error
            // dialog, and confirming it finishes the page.
            cloneTimbreRecordViewModel.startRecording(
                this@CloneTimbreActivity,
                R.layout.permission_explain_record_and_storage,
                null
            ) {
                showErrorTipDialog(
                    title = ResourceUtils.getString(R.string.text_timbre_clonetimbreactivity_text_002),
                    desc = ResourceUtils.getString(R.string.text_timbre_clonetimbreactivity_text_003),
                    confirmText = ResourceUtils.getString(R.string.text_timbre_clonetimbreactivity_text_004),
                    confirmTextColor = R.color.color_df3134,
                    confirmClicked = { finish() })
            }
            EventTracker.trackAppClick(
                exclusiveId = "AC2025080706",
                title = "克隆页",
                elementContent = "录音",
            )
        }
        binding.llRecording.setOnClickListener {
            if (FastClickGuard.isFastDoubleClick(it)) {
                return@setOnClickListener
            }
            // Stopping is refused at 3000 ms or less, so only a recording of more than 3 seconds
            // reaches finishRecording.
            if (cloneTimbreRecordViewModel.getDuration() <= 3000L) {
                ToastUtils.showShortSafe(it.context, "录音至少3秒以上")
                return@setOnClickListener
            }
            TimbreGuideHelper.markStopRecordShown()
            // Finishing the recording eventually triggers the setOnFinished callback registered in
            // onCreate.
            cloneTimbreRecordViewModel.finishRecording()
            EventTracker.trackAppClick(
                exclusiveId = "AC2025080707",
                title = "克隆页",
                elementContent = "停止",
            )
        }
    }

    /**
     * True only when the source extra equals "1". The result is passed to getCategory.
     */
    fun isFromAttribute(): Boolean {
        return source == "1"
    }

    private fun onRecordDurationChanged(duration: Long?) {
        updateRecordingProgress(duration ?: 0L)
        // Once the recording reaches 7000 ms, the recording guide is scheduled through the guide
        // delegate.
        if (duration!! >= 7000L) {
            cloneTimbreGuideDelegate.scheduleRecordingGuide()
        }
    }

    /**
     * 监听录音状态、积分消耗、角色创建状态及创建结果
     */
    private fun initObservers() {
        // The delegates are added before the observers below start emitting.
        addDelegate(textDelegate)
        addDelegate(cloneTimbreGuideDelegate)
        // Every status change rebuilds the panels from the view model flags. The emitted value
        // itself is not used.
        cloneTimbreRecordViewModel.statusState.observe(this) { updateRecordingUi() }
        cloneTimbreRecordViewModel.durationState.observe(this, ::onRecordDurationChanged)
        // Shows the cost text, using 16sp when the first clone is free and 24sp otherwise.
        bindFlow(this, cloneTimbreRecordViewModel.membershipState) {
            binding.tvRecordPointsCost.text = it.totalPoints
            binding.tvRecordPointsCost.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                if (it.isFirstFree) 16f else 24f
            )
        }

        // 监听角色创建状态变化
        bindFlow(
            owner = this,
            flow = cloneCreateCharacterViewModel.stateFlow
        ) {
            val uiState = it.data?.toUiState()

            // Late emissions after finish or destroy are ignored, so no dialog is shown on a dying
            // activity.
            if (isFinishing || isDestroyed) return@bindFlow

            // Only SUCCESS emissions that carry data are handled. Other statuses leave the UI
            // unchanged.
            if (it.status == RepStatus.SUCCESS && uiState != null) {
                if (uiState.isProcessing) {
                    when (uiState.stage) {
                        // While the file is still uploading, any result dialog is closed and the
                        // record UI is set to status 3.
                        CloneCreationStage.UPLOADING_FILE -> {
                            safeDismissResultDialog(resultDialog)
                            resultDialog = null
                            cloneTimbreRecordViewModel.updateUiStatus(3)
                        }

                        else -> {
                            val curCharacterId = uiState.characterId
                            val curMaterialId = uiState.materialId
                            val dialog = resultDialog
                            // If the dialog already shown has the same character, material and
                            // clone type, it is kept, so repeated emissions of one stage do not
                            // recreate it.
                            if (dialog != null && !dialog.isRemoving && dialog.characterId == curCharacterId && dialog.materialId == curMaterialId && dialog.cloneType == CloneTypeEnum.TYPE_CLONE_TIMBRE) {
                                logInfo("curCharacterId=$curCharacterId materialId=$curMaterialId ")

                            } else {
                                // Before the result dialog appears, the back dialog is closed and
                                // backCallback is dropped, so a later back confirm no longer runs
                                // it.
                                backDialog?.dismiss()
                                backCallback = null
                                safeDismissResultDialog(dialog)
                                val newDialog = CloneResultDialogFragment.newInstance(
                                    curCharacterId,
                                    curMaterialId,
                                    CloneTypeEnum.TYPE_CLONE_TIMBRE,
                                    cloneTimbreRecordViewModel.membershipState.value.totalPoints,
                                    0
                                )
                                // This is null when the activity is finishing or destroyed, which
                                // lets the next emission create a new dialog.
                                resultDialog = safeShowResultDialog(
                                    newDialog,
                                    "CloneResultDialogFragment"
                                )
                            }
                        }
                    }
                } else {
                    safeDismissResultDialog(resultDialog)
                    resultDialog = null
                    // A failure with a reason shows the reason with the re-record button text.
                    // confirmClicked is null, so confirming does not finish the page.
                    if (uiState.isFailedWithReason) {
                        showErrorTipDialog(
                            title = ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_001),
                            desc = uiState.failReason,
                            confirmText = ResourceUtils.getString(R.string.text_timbre_rerecord),
                            confirmClicked = null
                        )
                    } else {
                        val uploadTask = it.data?.uploadTask
                        // An upload task still in UPLOADING state maps to status 3. Everything
                        // else, including a missing task, maps to 0.
                        val status =
                            if (uploadTask?.status == UploadStatus.UPLOADING) 3
                            else 0
                        cloneTimbreRecordViewModel.updateUiStatus(status)
                    }
                }
            }
        }
        // 监听创建结果（成功/失败）
        bindFlow(this, cloneTimbreRecordViewModel.timbreResultState) {
            if (isFinishing || isDestroyed) return@bindFlow
            val model = it.data
            if (model != null) {
                if (model.status == 0) {
                    openTimbreResult(model)
                } else {
                    if (model.failReason.isNotEmpty()) {
                        showErrorTipDialog(
                            title = ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_001),
                            desc = model.failReason,
                            confirmText = ResourceUtils.getString(R.string.text_timbre_rerecord),
                            confirmClicked = null
                        )
                    }
                }
            }
        }
    }

    private fun openTimbreResult(timbreInfo: TimbreModel) {
        CloneTimbreResultActivity.start(this, 0, timbreInfo)
    }

    /**
     * The recheck is posted to the root view's message queue rather than run inline, so it runs
     * after the current callback returns, and it always checks for visible points dialogs.
     */
    private fun postRecheck(trigger: String, showRetryOnFailure: Boolean) {
        logClonePoints("recheck post trigger=$trigger")
        binding.root.post {
            recheckPendingSubmit("$trigger.post", showRetryOnFailure, checkVisibleDialogs = true)
        }
    }

    @Subscribe
    fun onEvent(event: SelectedIndexState) {
        // Finishes this page when another instance announces itself with a different hashCode.
        if (event.selectedIndex != hashCode()) {
            finish()
        }
    }

    @Subscribe
    fun onEvent(event: EventCode) {
        // An EventCode whose code differs from this instance's hashCode closes the page. A
        // matching code keeps it open.
        if (event.code != hashCode()) {
            finish()
        }
    }

    /**
     * Returns the tags of the two points dialogs that are currently added and not being removed.
     * An empty list means neither is visible.
     */
    private fun findVisiblePointsDialogs(): List<String> {
        return listOf(
            "PointsInsufficientBottomSheetDialog",
            "PointsPurchaseBottomSheetDialog"
        ).filter { tag ->
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            fragment?.isAdded == true && !fragment.isRemoving
        }
    }

    /**
     * Does nothing without a pending recording. It clears both recheck flags, then checks again
     * with the dialog and keeps the pending recording if an exception occurs.
     */
    private fun retryManually() {
        val pending = pendingSubmit ?: return
        logClonePoints("manualRetry ${describePendingSubmit(pending)}")
        shouldAutoRecheck = false
        waitingForCommercialFlow = false
        checkPointsBeforeSubmit(pending, showInsufficientDialog = true, preservePendingOnException = true)
    }

    private fun checkPointsBeforeSubmit(
        pending: PendingCloneSubmit,
        showInsufficientDialog: Boolean,
        preservePendingOnException: Boolean
    ) {
        // A second call while a check is running is dropped rather than queued, so it must be
        // triggered again after the first check ends.
        if (checkingPoints) {
            logClonePoints(
                "checkPoints skip alreadyChecking showDialog=$showInsufficientDialog preservePendingOnException=$preservePendingOnException ${describePendingSubmit(pending)}"
            )
            return
        }
        checkingPoints = true
        // Retry mode is hidden while checking. A result of "not enough" without the dialog turns
        // it back on.
        setRetryVisible(false)
        if (showInsufficientDialog) {
            // Only the dialog path moves the UI to status 2. A silent recheck leaves the panels as
            // they are.
            cloneTimbreRecordViewModel.updateUiStatus(2)
        }
        logClonePoints(
            "checkPoints start showDialog=$showInsufficientDialog updateUploadingStatus=$showInsufficientDialog preservePendingOnException=$preservePendingOnException ${describePendingSubmit(pending)}"
        )
        lifecycleScope.launch {
            try {
                val canSubmit = if (showInsufficientDialog) {
                    // Shows the insufficient dialog when points are short. Its purchase callback
                    // sets waitingForCommercialFlow, and dismissing it posts a recheck.
                    CommonMembershipAppLike.checkPointsEnoughOrShowInsufficient(
                        fragmentManager = supportFragmentManager,
                        requiredPoints = pending.requiredPoints,
                        source = resolveInsufficientSource(),
                        onPurchaseClick = { action ->
                            waitingForCommercialFlow = action != "RECHARGE_POINTS"
                            logClonePoints("pointsInsufficient onPurchaseClick action=$action")
                        },
                        onDismiss = {
                            logClonePoints("pointsInsufficient onDismiss")
                            postRecheck("points_insufficient_dismiss", showRetryOnFailure = false)
                        }
                    )
                } else {
                    // A silent recheck asks for the expend plan and uses only its enough flag, so
                    // no dialog is shown.
                    CommonMembershipAppLike.getPointsExpendPlan(pending.requiredPoints).enough
                }
                if (canSubmit) {
                    logClonePoints("checkPoints result enough showDialog=$showInsufficientDialog ${describePendingSubmit(pending)}")
                    submitPendingClone(pending)
                } else {
                    // Not enough points returns the UI to status 0. After the dialog, an automatic
                    // recheck is armed; on a silent recheck, retry mode is shown instead.
                    cloneTimbreRecordViewModel.updateUiStatus(0)
                    if (showInsufficientDialog) {
                        shouldAutoRecheck = true
                        logClonePoints("checkPoints result insufficient dialogShown autoRecheckPending=true")
                    } else {
                        logClonePoints("checkPoints result insufficient showRetry")
                        setRetryVisible(true)
                    }
                }
            } catch (e: CancellationException) {
                logClonePoints("checkPoints cancelled showDialog=$showInsufficientDialog")
                throw e
            } catch (t: Throwable) {
                // Other errors return the UI to status 0. Retry and recheck callers keep the
                // pending recording and show retry, while the first check discards it.
                cloneTimbreRecordViewModel.updateUiStatus(0)
                if (preservePendingOnException) {
                    shouldAutoRecheck = false
                    waitingForCommercialFlow = false
                    setRetryVisible(true)
                } else {
                    clearPendingCloneSubmit(pending)
                }
                logClonePoints("checkPoints exception showDialog=$showInsufficientDialog preservePendingOnException=$preservePendingOnException error=${t.message}")
                CommonUtils.handleNetworkError(t)
            } finally {
                // Cleared in finally so that an exception or a cancellation does not leave the
                // record button locked.
                checkingPoints = false
                logClonePoints("checkPoints finally showDialog=$showInsufficientDialog preservePendingOnException=$preservePendingOnException")
            }
        }
    }

    /**
     * Runs a silent points check only when all gates pass in order: a pending recording exists, an
     * automatic recheck is armed, no check is running, no commercial flow is awaited (skipped for
     * the resume trigger), the lifecycle is resumed, and no points dialog is visible.
     */
    private fun recheckPendingSubmit(
        trigger: String,
        showRetryOnFailure: Boolean,
        checkVisibleDialogs: Boolean
    ) {
        val pending = pendingSubmit
        if (pending == null) {
            logClonePoints("recheck skip trigger=$trigger reason=noPending")
            return
        }
        if (!shouldAutoRecheck) {
            logClonePoints("recheck skip trigger=$trigger reason=autoRecheckFalse ${describePendingSubmit(pending)}")
            return
        }
        if (checkingPoints) {
            logClonePoints("recheck skip trigger=$trigger reason=alreadyChecking ${describePendingSubmit(pending)}")
            return
        }
        if (!showRetryOnFailure && waitingForCommercialFlow) {
            logClonePoints("recheck skip trigger=$trigger reason=waitingForCommercialFlow ${describePendingSubmit(pending)}")
            return
        }
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            logClonePoints("recheck skip trigger=$trigger reason=lifecycleNotResumed ${describePendingSubmit(pending)}")
            return
        }
        val visibleDialogTags = findVisiblePointsDialogs()
        if (checkVisibleDialogs && visibleDialogTags.isNotEmpty()) {
            logClonePoints(
                "recheck skip trigger=$trigger reason=dialogVisible tags=$visibleDialogTags ${describePendingSubmit(pending)}"
            )
            return
        }
        // Both flags are cleared before checking, so later triggers skip until a new insufficient
        // result arms them again.
        waitingForCommercialFlow = false
        shouldAutoRecheck = false
        logClonePoints("recheck start trigger=$trigger ${describePendingSubmit(pending)}")
        checkPointsBeforeSubmit(
            pending = pending,
            showInsufficientDialog = false,
            preservePendingOnException = true
        )
    }

    private fun submitPendingClone(pending: PendingCloneSubmit) {
        logClonePoints("submitPendingClone ${describePendingSubmit(pending)}")
        // The pending recording is cleared before the upload starts, so a later recheck or retry
        // cannot submit it a second time.
        clearPendingCloneSubmit(pending)
        setRetryVisible(false)
        cloneCreateCharacterViewModel.uploadFileCreateCharacter(
            CloneTypeEnum.TYPE_CLONE_TIMBRE,
            characterId,
            0,
            pending.filePath,
            pending.readTextId,
            pending.aue
        )
    }

    /**
     * pendingSubmit is cleared only if it still equals the expected one, so a newer recording is
     * kept. The two flags are reset in every case.
     */
    private fun clearPendingCloneSubmit(expected: PendingCloneSubmit) {
        logClonePoints("clearPendingCloneSubmit matched=${pendingSubmit == expected} ${describePendingSubmit(expected)}")
        if (pendingSubmit == expected) {
            pendingSubmit = null
        }
        shouldAutoRecheck = false
        waitingForCommercialFlow = false
    }

    private fun updateRecordTip() {
        val retryMode = retryVisible
        // The bubble is 236 dp wide in retry mode and 150 dp otherwise.
        val tipWidth = if (retryMode) dpToPx(236) else dpToPx(150)
        binding.flRecordTip.layoutParams = binding.flRecordTip.layoutParams.apply {
            width = tipWidth
        }
        binding.flRecordTip.setBackgroundResource(
            if (retryMode) R.drawable.bg_clone_timbre_record_retry_bubble
            else R.drawable.bg_clone_timbre_record_tip_bubble
        )
        binding.tvRecordTip.text = if (retryMode) {
            buildRetryTipText()
        } else {
            // The text color is set only in normal mode. In retry mode the colors come from the
            // spans built by buildRetryTipText.
            binding.tvRecordTip.setTextColor(ContextCompat.getColor(this, R.color.color_msk_main))
            getString(R.string.text_timbre_activity_clone_timbre_text_005)
        }
        binding.ivStartRecord.setImageResource(
            if (retryMode) R.drawable.icon_clone_timbre_retry else R.drawable.icon_start_record
        )
    }

    private fun setRetryVisible(visible: Boolean) {
        // An unchanged value returns early, which avoids a redundant log line and layout update.
        if (retryVisible == visible) return
        retryVisible = visible
        logClonePoints("retryStateChanged visible=$visible")
        updateRecordTip()
    }

    private fun resolveInsufficientSource(): String {
        // A positive characterId reports the add-read-timbre source to the insufficient dialog. A
        // characterId of 0 reports create-character.
        return if (characterId > 0L) {
            "新增读文音色"
        } else {
            "创建角色"
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Multiplies by display density and rounds: 150 dp at density 2.75 is 412.5, which gives
        // 413 px.
        return (dp * resources.displayMetrics.density).roundToInt()
    }

    private fun describePendingSubmit(pending: PendingCloneSubmit): String {
        // Logs whether the path is blank instead of logging the path itself.
        return "{readTextId=${pending.readTextId},aue=${pending.aue},requiredPoints=${pending.requiredPoints},filePathBlank=${pending.filePath.isBlank()}}"
    }

    private fun describeState(): String {
        // Snapshot of all coordination flags, the lifecycle state, the UI status and the visible
        // points dialogs. It is appended to every points log line.
        return "state={pending=${pendingSubmit?.let { describePendingSubmit(it) }}, shouldAutoRecheck=$shouldAutoRecheck, waitingForCommercialFlow=$waitingForCommercialFlow, retryVisible=$retryVisible, checking=$checkingPoints, lifecycle=${lifecycle.currentState}, uiStatus=${cloneTimbreRecordViewModel.getStatus()}, dialogs=${findVisiblePointsDialogs()}}"
    }

    private fun logClonePoints(message: String) {
        logInfo("[CloneTimbrePoints] $message ${describeState()}")
    }

    /**
     * Does nothing for null, for a finishing or destroyed activity, or for a dialog that is not
     * added or has no window. Exceptions are logged instead of thrown.
     */
    private fun safeDismissResultDialog(dialog: CloneResultDialogFragment?) {
        if (dialog == null) return
        runCatching {
            // runCatching is inline, so this return leaves safeDismissResultDialog itself.
            if (isFinishing || isDestroyed || !dialog.isAdded || dialog.dialog == null) return
            dialog.dismissSafely()
        }.onFailure { error ->
            Logz.tag("CloneTimbreActivity").e("safeDismissDialogFragment error: " + error.message)
        }
    }

    /**
     * Returns whatever showIfNotShown gives back, or null without showing anything when the dialog
     * is null or the activity is finishing or destroyed.
     */
    private fun safeShowResultDialog(
        dialog: CloneResultDialogFragment?,
        tag: String
    ): CloneResultDialogFragment? {
        if (dialog == null) return null
        if (isFinishing) return null
        if (isDestroyed) return null
        return dialog.showIfNotShown(this, tag)
    }
}
