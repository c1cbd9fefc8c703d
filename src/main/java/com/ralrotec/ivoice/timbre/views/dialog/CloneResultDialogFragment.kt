/*
 * A full-screen bottom dialog walks the user through a voice-clone flow: material check, warning
 * or rejection, preview creation, preview result, and the final confirm. It shares the
 * activity-scoped CloneCreateCharacterViewModel with the host screen. onViewCreated binds that
 * view model's state flow and maps each stage to one of the show* methods, which toggle overlay
 * layouts and start or stop their PAG animations. Preview audio goes through TimbrePlayerManager
 * under a per-character, per-material key, and the playback callbacks are filtered by that key.
 * The expected order is newInstance, then showIfNotShown, then onCreateView/onViewCreated; after
 * that the layout and button methods may run.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.audio.TimbrePlayerManager
import app.timbre.binding.CloneResultBinding
import app.timbre.binding.CreateCharacterFailBinding
import app.timbre.binding.CreateCharacterResultBinding
import app.TimbreFeatureFacade
import app.timbre.state.toUiState
import playback.PlaybackListener
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.model.FirstChargeOfferTrigger
import com.ralrotec.ivoice.common.manager.MaterialCheckResultManager
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.timbre.viewmodels.CloneCreateCharacterViewModel
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.timbre.views.widget.ItemCloneMaterialStatus
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.handleNetworkError
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import com.dorvinia.cylavik.lzlogan.Logz
import kotlinx.coroutines.launch

/**
 * 克隆结果弹窗
 */
class CloneResultDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView. Every show* method dereferences it with !!, so those methods may only
     * run once the view exists. updatePlayButton, updateProgress and stopRotation return or skip
     * when it is null.
     */
    private var viewBinding: CloneResultBinding? = null
    /**
     * Kept so stopRotation can cancel the retry-icon spin. It is null whenever no spin is running.
     */
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * -1 means "not read yet". onViewCreated copies the argument in, and from then on idPara stops
     * consulting the bundle. characterId follows the same pattern with cachedCharacterId.
     */
    private var cachedMaterialId: Long = -1L
    private var cachedCharacterId: Long = -1L

    /**
     * Overwritten from the "confirmCloneType" argument in onViewCreated. cloneTypeArg falls back
     * to it only when that argument is missing or is not a CloneTypeEnum.
     */
    internal var cloneType: CloneTypeEnum = CloneTypeEnum.TYPE_CLONE_TIMBRE
    /**
     * Set before show() so that a second showIfNotShown on this instance, before the fragment is
     * added, returns this instead of showing twice. It is cleared only when show() throws.
     */
    private var showPending = false
    /**
     * Makes the trial-listen click tracked once per view lifetime. onDestroyView and
     * onRecreateClick clear it.
     */
    private var trialClicked = false
    /**
     * Resolved against the host activity, so the dialog and the activity's screens share one view
     * model instance. First access needs an attached fragment, because requireActivity throws
     * otherwise.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(requireActivity()).get(CloneCreateCharacterViewModel::class.java)
    }

    val viewModel: CloneCreateCharacterViewModel
        get() = viewModelLazy.value

    /**
     * Before onViewCreated the cache is -1, so the value comes from the "materialId" argument
     * (Bundle.getLong gives 0 when the key is absent). Afterwards the cached value is returned.
     * The trailing fallback only applies with no arguments and then yields -1.
     */
    public val idPara: Long
        get() = cachedMaterialId.takeIf { it >= 0L } ?: arguments?.getLong("materialId")
        ?: cachedMaterialId

    /**
     * Same lookup as idPara, using "characterId". A value of 0 or less is treated as "no existing
     * character" by confirmTypeLabel, createTitle and the FINAL_CONFIRMED branch.
     */
    public val characterId: Long
        get() = cachedCharacterId.takeIf { it >= 0L } ?: arguments?.getLong("characterId")
        ?: cachedCharacterId

    /** The material id under the name the clone screens read it by; see [idPara]. */
    val materialId: Long
        get() = idPara

    /**
     * Re-reads the bundle on every access, so it reflects the arguments set in newInstance rather
     * than any later change to cloneType.
     */
    private val cloneTypeArg: CloneTypeEnum
        get() = arguments?.getSerializable("confirmCloneType") as? CloneTypeEnum ?: cloneType

    /**
     * Shown verbatim in the result layout and parsed by checkPointsBeforeConfirmCreate. It is
     * empty when the argument is absent.
     */
    private val pointCostArg: String
        get() = arguments?.getString("pointCost") ?: ""

    /**
     * Only 1 selects the upload label in sourceLabel; any other value, including a missing
     * argument (0), selects the recording label.
     */
    private val typeArg: Int
        get() = arguments?.getInt("type") ?: 0

    /**
     * Stops a second point-check coroutine from starting while one runs. The finally block clears
     * it, so a failed check does not lock the confirm button.
     */
    private var pointCheckInProgress = false

    /**
     * Used only as tracking payload on confirm. A positive characterId picks between the
     * cover-song and read-text labels by clone type; otherwise the create-character label is used.
     */
    val confirmTypeLabel: String
        get() = if (characterId > 0L) {
            if (cloneTypeArg == CloneTypeEnum.TYPE_CLONE_COVER_SONG) "翻唱音色" else "读文音色"
        } else {
            "创建角色"
        }

    /**
     * Returns null whenever a commit would be unsafe: the activity is finishing or destroyed, its
     * state is saved, or it is below RESUMED. A fragment already under the tag wins even if it is
     * another instance, so callers should keep the returned reference.
     */
    fun showIfNotShown(activity: FragmentActivity, tag: String): CloneResultDialogFragment? {
        if (activity.isFinishing || activity.isDestroyed) return null
        val fm = activity.supportFragmentManager
        if (fm.isStateSaved) return null
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return null
        val existing = fm.findFragmentByTag(tag) as? CloneResultDialogFragment
        if (existing != null) return existing
        if (isAdded || showPending) return this
        // show() can throw; in that case the pending flag is reset and null is returned so the
        // caller can try again later.
        return runCatching {
            showPending = true
            show(fm, tag)
            this
        }.getOrElse {
            showPending = false
            null
        }
    }

    /**
     * Passed as the source to the points check in checkPointsBeforeConfirmCreate.
     */
    private val titleText: String
        get() = createTitle

    /**
     * Branch order matters: cover song wins even when a character exists. For example, characterId
     * 5 with TYPE_CLONE_COVER_SONG yields the cover-song title, not the read-text one.
     */
    val createTitle: String
        get() = when {
            cloneTypeArg == CloneTypeEnum.TYPE_CLONE_COVER_SONG -> "新增翻唱音色"
            characterId > 0 -> "新增读文音色"
            else -> "创建角色"
        }

    val sourceLabel: String
        get() = if (typeArg == 1) "上传" else "录音"

    /**
     * No-op when the fragment is not added. Exceptions from dismiss are swallowed, so callers on
     * any path can use it without checks.
     */
    fun dismissSafely() {
        runCatching {
            if (isAdded) {
                dismiss()
            }
        }
    }

    /**
     * Swaps the material-stage title for an image title and hides the subtitle; showMaterialTitle
     * does the reverse. Every layout method starts with one of the two.
     */
    fun showTitleIcon(res: Int) {
        viewBinding!!.ivMaterialTitle.setVisibility(View.GONE)
        viewBinding!!.ivCreateCharacterTitle.setVisibility(View.VISIBLE)
        viewBinding!!.ivCreateCharacterTitle.setImageResource(res)
        viewBinding!!.tvSubTitle.setVisibility(View.GONE)
    }

    /**
     * 根据状态（0-4）切换展示层级。
     */
    fun showLayout(status: Int) {
        // Codes 3 and 4 both open the rejection layout. Values outside 0..4 change nothing.
        // onViewCreated passes 1, 2 and 4.
        Logz.i("showLayout: $status")
        when (status) {
            0 -> showLoadingLayout()
            1 -> showMaterialCheckLayout()
            2 -> showWarningLayout()
            3, 4 -> showMaterialFailLayout()
            else -> {}
        }
    }

    // 素材检测中
    fun showMaterialCheckLayout() {
        showMaterialTitle()
        viewBinding!!.notPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.warningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.checkingLayout.root.setVisibility(View.VISIBLE)
        viewBinding!!.cloningLayout.pagCloning.stop()
        viewBinding!!.cloningPassLayout.pagPass.stop()
        viewBinding!!.checkingLayout.pagChecking.play()

        // 更新检测项状态列表
        val flow = viewBinding!!.checkingLayout.flStatus
        // Cleared first because this runs again on each matching state emission; without it the
        // status items would pile up.
        flow.removeAllViews()
        for (data in MaterialCheckResultManager.getDetectingList()) {
            val itemStatus =
                ItemCloneMaterialStatus(requireContext())
            // An item whose message is null or empty is still added, but keeps the widget's
            // default status.
            if (data.message?.isNotEmpty() == true) {
                itemStatus.setStatus(data.status, data.message!!)
            }
            flow.addView(itemStatus)
        }
    }

    // 素材检测通过，克隆中
    fun showLoadingLayout() {
        // Shows the pass overlay, hides every other overlay and stops the other animations, so
        // only the pass animation plays.
        showMaterialTitle()
        viewBinding!!.notPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.warningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningPassLayout.root.setVisibility(View.VISIBLE)
        viewBinding!!.checkingLayout.root.setVisibility(View.GONE)
        viewBinding!!.creatingCharacterLayout.root.setVisibility(View.GONE)
        viewBinding!!.createCharacterSuccessLayout.root.setVisibility(View.GONE)
        viewBinding!!.createCharacterFailLayout.root.setVisibility(View.GONE)
        viewBinding!!.checkingLayout.pagChecking.stop()
        viewBinding!!.cloningLayout.pagCloning.stop()
        viewBinding!!.cloningPassLayout.pagPass.play()
    }

    // 失败
    fun showFailedLayout(reason: String?) {
        // The reason goes into the reason row's second child, which must be a TextView. A null or
        // blank reason hides the whole row.
        showTitleIcon(R.drawable.icon_clone_character_creat_fail_title)
        viewBinding!!.notPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.warningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.checkingLayout.root.setVisibility(View.GONE)
        viewBinding!!.creatingCharacterLayout.root.setVisibility(View.GONE)
        viewBinding!!.createCharacterSuccessLayout.root.setVisibility(View.GONE)
        viewBinding!!.createCharacterFailLayout.root.setVisibility(View.VISIBLE)
        viewBinding!!.createCharacterFailLayout.llCreateCharacterFailReason.visibility =
            if (!reason.isNullOrBlank()) View.VISIBLE else View.GONE
        (viewBinding!!.createCharacterFailLayout.llCreateCharacterFailReason.getChildAt(1) as? TextView)
            ?.text = reason
        // Receives the loading flag (see setConfirmEnabled), so the retry button stays disabled
        // and spinning while a retry request is in flight.
        setConfirmEnabled(viewModel.stateFlow.value.data?.retryClonePreviewLoading == true)
    }

    // 成功
    fun showSuccessLayout() {
        // Reads the view model's current snapshot rather than a passed state, so it can be called
        // from anywhere once the view exists.
        showTitleIcon(R.drawable.icon_clone_character_create_success_title)
        viewBinding!!.notPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.warningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.checkingLayout.root.setVisibility(View.GONE)
        viewBinding!!.creatingCharacterLayout.root.setVisibility(View.GONE)
        viewBinding!!.createCharacterFailLayout.root.setVisibility(View.GONE)
        viewBinding!!.createCharacterSuccessLayout.root.setVisibility(View.VISIBLE)

        val state = viewModel.stateFlow.value.data
        val result = state?.previewResult
        val previewUrl = result?.previewAudioUrl.orEmpty()
        val materialStatus = state?.materialResult?.materialStatus
        // Material status 2 selects the warning variant: a static warning icon and check list
        // replace the pass animation and preview message row.
        val isWarning = materialStatus == 2

        val layout = viewBinding!!.createCharacterSuccessLayout
        layout.ivMaterialWarningForCreateCharacter.setVisibility(if (isWarning) View.VISIBLE else View.GONE)
        layout.pagCreateCharacterResult.setVisibility(if (!isWarning) View.VISIBLE else View.GONE)
        if (isWarning) {
            layout.pagCreateCharacterResult.stop()
        } else {
            layout.pagCreateCharacterResult.play()
        }
        layout.iconCreateCharacterResultForPass.setVisibility(if (!isWarning) View.VISIBLE else View.GONE)
        layout.resultText.setText(
            getString(if (isWarning) R.string.text_timbre_layout_clone_material_warning_text_001 else R.string.text_timbre_layout_cloning_material_pass_text_001)
        )

        // The pass message row needs both a passing material and a non-blank preview URL.
        layout.llCreateCharacterResultMsgForPass.setVisibility(
            if (!isWarning && previewUrl.isNotBlank()) View.VISIBLE else View.GONE
        )
        layout.flWarningStatusForCreateCharacterResult.setVisibility(if (isWarning) View.VISIBLE else View.GONE)
        layout.tvRerecordForCreateCharacter.setText(getString(R.string.text_timbre_clone_clip_recreate))
        layout.pointCostText.text = pointCostArg
        layout.waveForm.apply {
            // For example, durationMs 12500 gives 12.5 s. A null, zero or negative duration clamps
            // to 0 and falls back to a 30 s waveform.
            val durationSecFromPreview = (state?.previewResult?.durationMs?.coerceAtLeast(0L) ?: 0L) / 1000f
            totalDuration = if (durationSecFromPreview > 0f) durationSecFromPreview else 30f
            // With external control the waveform progress is driven only by updateProgress; reset
            // clears any earlier progress.
            externalProgressControl = true
            reset()
        }
        if (isWarning) {
            layout.flWarningStatusForCreateCharacterResult.removeAllViews()
            // Prefers the check results carried in the state and falls back to the manager's
            // warning list when the state has none.
            val results = state?.materialResult?.materialCheckResult
                ?: MaterialCheckResultManager.warningList
            for (data in results) {
                val warningStatus = ItemCloneMaterialStatus(requireContext())
                if (data.message?.isNotEmpty() == true) {
                    warningStatus.setStatus(data.status, data.message!!)
                }
                layout.flWarningStatusForCreateCharacterResult.addView(warningStatus)
            }
        }
        // The player may already be playing this preview, for example after a re-emission, so the
        // icon is resynced from the player rather than assumed idle.
        updatePlayButton()
    }

    // 创建中
    fun showCreatingLayout() {
        showTitleIcon(R.drawable.icon_clone_character_creating_title)
        viewBinding!!.notPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.warningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.checkingLayout.root.setVisibility(View.GONE)
        viewBinding!!.createCharacterSuccessLayout.root.setVisibility(View.GONE)
        viewBinding!!.createCharacterFailLayout.root.setVisibility(View.GONE)
        viewBinding!!.creatingCharacterLayout.root.setVisibility(View.VISIBLE)
        // Picks the pass or warning header before the animation starts, using the same status-2
        // rule as showSuccessLayout.
        showCreatingStatus()
        viewBinding!!.creatingCharacterLayout.pagCreatingCharacter.play()
    }

    // 素材未通过
    fun showMaterialFailLayout() {
        // Stops all three material animations, because the rejection overlay has none of its own.
        showMaterialTitle()
        viewBinding!!.notPassLayout.root.setVisibility(View.VISIBLE)
        viewBinding!!.warningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.checkingLayout.root.setVisibility(View.GONE)
        viewBinding!!.checkingLayout.pagChecking.stop()
        viewBinding!!.cloningLayout.pagCloning.stop()
        viewBinding!!.cloningPassLayout.pagPass.stop()

        val flow = viewBinding!!.notPassLayout.flNotPassStatus
        flow.removeAllViews()

        val state = viewModel.stateFlow.value.data
        val results =
            state?.materialResult?.materialCheckResult ?: MaterialCheckResultManager.getNotPassList()

        // The results are handed to MaterialCheckResultManager before the items are built from the
        // same list.
        MaterialCheckResultManager.setMessagesFromResults(results)

        for (data in results) {
            val itemStatus =
                ItemCloneMaterialStatus(requireContext())
            if (data.message?.isNotEmpty() == true) {
                itemStatus.setStatus(data.status, data.message!!)
            }
            flow.addView(itemStatus)
        }

        // Exposure is tracked every time this runs, which includes repeated emissions of the
        // not-pass stage.
        EventTracker.trackElementExposure("EE2026012102",
            "素材检测弹窗", "返回修改")
    }

    /**
     * Warning variant of the rejection overlay. It offers both "back to edit" and "insist on
     * cloning", so both elements get exposure events.
     */
    fun showWarningLayout() {
        showMaterialTitle()
        viewBinding!!.notPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.warningLayout.root.setVisibility(View.VISIBLE)
        viewBinding!!.cloningLayout.root.setVisibility(View.GONE)
        viewBinding!!.cloningPassLayout.root.setVisibility(View.GONE)
        viewBinding!!.checkingLayout.root.setVisibility(View.GONE)
        viewBinding!!.checkingLayout.pagChecking.stop()
        viewBinding!!.cloningLayout.pagCloning.stop()
        viewBinding!!.cloningPassLayout.pagPass.stop()

        val flow = viewBinding!!.warningLayout.flWarningStatus
        flow.removeAllViews()

        val state = viewModel.stateFlow.value.data
        val results =
            state?.materialResult?.materialCheckResult ?: MaterialCheckResultManager.warningList

        MaterialCheckResultManager.setMessagesFromResults(results)

        for (data in results) {
            val itemStatus =
                ItemCloneMaterialStatus(requireContext())
            if (data.message?.isNotEmpty() == true) {
                itemStatus.setStatus(data.status, data.message!!)
            }
            flow.addView(itemStatus)
        }

        EventTracker.trackElementExposure("EE2026012102",
            "素材检测弹窗", "返回修改")
        EventTracker.trackElementExposure("EE2026012103",
            "素材检测弹窗", "坚持克隆")
    }

    fun showMaterialTitle() {
        viewBinding!!.ivMaterialTitle.setVisibility(View.VISIBLE)
        viewBinding!!.ivCreateCharacterTitle.setVisibility(View.GONE)
        viewBinding!!.tvSubTitle.setVisibility(View.VISIBLE)
    }

    fun startRotation() {
        // A running spin is left alone, so repeated loading emissions do not restart it from 0°.
        // Each full turn takes 800 ms, repeated indefinitely at constant speed.
        if (rotationAnimator?.isRunning == true) return
        stopRotation()
        rotationAnimator = ObjectAnimator.ofFloat(
            viewBinding!!.createCharacterFailLayout.rotatingIcon, View.ROTATION, 0f, 360f
        ).apply {
            duration = 800
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    // 停止旋转动画
    fun stopRotation() {
        // The angle is reset to 0 so the icon is not left tilted mid-turn.
        rotationAnimator?.cancel()
        rotationAnimator = null
        viewBinding?.let { it.createCharacterFailLayout.rotatingIcon.rotation = 0f }
    }

    /**
     * Has no effect unless the host is a BaseActivity. The progress dialog belongs to the
     * activity, not this fragment.
     */
    fun setProgressVisible(show: Boolean) {
        if (show) {
            (activity as? BaseActivity)?.showProgressDialog(
                getString(R.string.text_timbre_clonecoversongactivity_progress_001),
                false,
                null
            )
        } else {
            dismissProgress()
        }
    }

    fun showCreatingStatus() {
        // Same status-2 warning rule as showSuccessLayout; it toggles the pass and warning header
        // and status rows as pairs.
        val isWarning = viewModel.stateFlow.value.data?.materialResult?.materialStatus == 2
        val layout = viewBinding!!.creatingCharacterLayout
        layout.llPassTitleForCreatingCharacter.setVisibility(if (!isWarning) View.VISIBLE else View.GONE)
        layout.llPassStatusForCreatingCharacter.setVisibility(if (!isWarning) View.VISIBLE else View.GONE)
        layout.textWarningTitleForCreatingCharacter.setVisibility(if (isWarning) View.VISIBLE else View.GONE)
        layout.llWarningStatusForCreatingCharacter.setVisibility(if (isWarning) View.VISIBLE else View.GONE)
    }

    /**
     * 更新播放按钮图标（播放/暂停）：仅在当前预览源正在播放时显示“播放中”，否则为“暂停”。
     */
    fun updatePlayButton() {
        // A null binding means the view is not created yet; the playback listener can fire then.
        if (viewBinding == null) return
        val previewUrl = viewModel.stateFlow.value.data?.previewResult?.previewAudioUrl
        val playerId = buildPreviewKey(previewUrl.orEmpty())
        // A blank key never matches, so a missing preview URL always shows the non-playing icon.
        val isTarget = playerId.isNotBlank() && TimbrePlayerManager.getPlayerId() == playerId
        // "Prepared" counts as playing, so the icon flips right after playAudio, before audio
        // actually starts.
        val isPlaying = isTarget && (TimbrePlayerManager.isPlaying() || TimbrePlayerManager
            .isPrepared())
        viewBinding!!.createCharacterSuccessLayout.waveForm.playing = isPlaying
        // When another source owns the player, stale progress from this preview is cleared.
        if (!isTarget) {
            viewBinding!!.createCharacterSuccessLayout.waveForm.progress = 0f
        }
        viewBinding!!.createCharacterSuccessLayout.playIcon.setImageResource(
            if (isPlaying) R.drawable.icon_create_character_timbre_playing else R.drawable.icon_create_character_timbre_pause
        )
    }

    /**
     * 增量更新进度：只在当前 playerId 对应的播放中回调触发。
     */
    fun updateProgress(position: Long, duration: Long) {
        if (viewBinding == null) return
        val previewUrl = viewModel.stateFlow.value.data?.previewResult?.previewAudioUrl
        val playerId = buildPreviewKey(previewUrl.orEmpty())
        // Progress for any other player key is ignored, so another screen's audio cannot move this
        // waveform.
        if (playerId.isNullOrBlank() || TimbrePlayerManager.getPlayerId() != playerId) {
            return
        }
        // The callback duration wins when positive; otherwise the preview's durationMs is used.
        // For example, position 5000 with duration 0 and durationMs 20000 sets progress 0.25. If
        // both are missing, nothing changes.
        val safeDuration = duration.takeIf { it > 0L }
            ?: (viewModel.stateFlow.value.data?.previewResult?.durationMs ?: 0L)
        if (safeDuration <= 0L) return
        viewBinding!!.createCharacterSuccessLayout.waveForm.progress =
            (position.toFloat() / safeDuration.toFloat()).coerceIn(0f, 1f)
        // Reaching the end stops the waveform's playing flag without waiting for a state callback.
        if (position >= safeDuration) {
            viewBinding!!.createCharacterSuccessLayout.waveForm.playing = false
        }
    }

    fun setConfirmEnabled(enabled: Boolean) {
        val retryBtn = viewBinding!!.createCharacterFailLayout.llRetryCreateCharacter
        // enabled == loading：loading = true 时禁用，loading = false 时启用
        val clickable = enabled.not()
        retryBtn.isClickable = clickable
        retryBtn.isEnabled = clickable
        if (enabled) {
            startRotation()
        } else {
            stopRotation()
        }
    }

    /**
     * 点击试听：仅切换播放状态，不阻塞 UI。
     * 只允许真实音频源播放，避免空源误触发。
     */
    fun playPreview() {
        // A blank URL shows a toast and returns before the player is touched.
        val url = viewModel.stateFlow.value.data?.previewResult?.previewAudioUrl.orEmpty()
        if (url.isBlank()) {
            ToastUtils.showShortSafe(
                requireContext(),
                getString(R.string.text_timbre_timbredetailfragment_toast_002)
            )
            return
        }
        val playerId = buildPreviewKey(url)
        val manager = TimbrePlayerManager
        // Toggle: pause only when this exact key is playing or prepared; otherwise start it, which
        // also takes over from any other source.
        val isTarget = manager.getPlayerId() == playerId
        val isPlaying = isTarget && (manager.isPlaying() || manager.isPrepared())
        if (isPlaying) {
            manager.pause()
        } else {
            manager.playAudio(requireContext(), url, playerId)
        }
        updatePlayButton()
    }

    /**
     * 构建播放器唯一标识，避免不同角色/材料混用。
     */
    fun buildPreviewKey(url: String): String {
        // For example, characterId 3, material 7 and URL u give "clone-preview-3-7-u". A blank URL
        // gives "", which the update methods treat as "no preview".
        return if (url.isBlank()) {
            ""
        } else {
            "clone-preview-${characterId}-${idPara}-$url"
        }
    }

    /**
     * 确认前置校验点数是否充足
     */
    fun checkPointsBeforeConfirmCreate( onEnough: () -> Unit
    ) {
        // An unparsable, missing or non-positive cost skips the check and calls onEnough
        // synchronously, with no coroutine.
        val requiredPoints = pointCostArg.toIntOrNull() ?: 0
        if (requiredPoints <= 0) {
            onEnough()
            return
        }

        // A second call while a check is running is dropped; onEnough is not queued.
        if (pointCheckInProgress) return
        pointCheckInProgress = true
        // Runs in the fragment's lifecycleScope, so the check is cancelled with the fragment; the
        // finally block still clears the flag.
        lifecycleScope.launch {
            try {
                val passed = CommonMembershipAppLike.checkPointsEnoughOrShowInsufficient(
                    fragmentManager = parentFragmentManager,
                    requiredPoints = requiredPoints,
                    source = titleText,
                )
                // When the check returns false, onEnough is simply skipped; no error is shown
                // here.
                if (passed) {
                    onEnough()
                }
            } catch (e: Throwable) {
                // Any throwable from the check goes to handleNetworkError instead of propagating.
                e.handleNetworkError()
            } finally {
                pointCheckInProgress = false
            }
        }
    }

    fun dismissProgress() {
        (activity as? BaseActivity)?.dismissProgressDialog()
    }

    companion object {
        /**
         * 创建弹窗实例，参数通过 arguments 传入。
         * @param characterId 角色id
         * @param materialId 素材id
         */
        fun newInstance(
            characterId: Long,
            materialId: Long,
            confirmCloneType: CloneTypeEnum,
            pointCost: String,
            type: Int
        ): CloneResultDialogFragment {
            // These argument keys must match the ones read by the getters and onViewCreated, or
            // the getters fall back to their defaults.
            val fragment = CloneResultDialogFragment()
            val args = Bundle()
            args.putLong("characterId", characterId)
            args.putLong("materialId", materialId)
            args.putSerializable("confirmCloneType", confirmCloneType)
            args.putString("pointCost", pointCost)
            args.putInt("type", type)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than onViewCreated.
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container; DialogFragment attaches the returned root to its dialog
        // itself.
        viewBinding = CloneResultBinding.inflate(inflater, container, false)
        return viewBinding!!.root
    }

    override fun onDestroyView() {
        trialClicked = false
        val manager = TimbrePlayerManager
        // Unregistered here and registered in onStart, so callbacks never reach a torn-down view.
        manager.removeListener(playbackListener)
        activity?.let { hostActivity ->
            if (manager.isActivityAllowed(hostActivity)) {
                manager.stop()
            }
        }
        dismissProgress()
        stopRotation()
        // The binding is still non-null here, so every overlay animation can be stopped before
        // super tears the view down.
        viewBinding!!.checkingLayout.pagChecking.stop()
        viewBinding!!.cloningLayout.pagCloning.stop()
        viewBinding!!.cloningPassLayout.pagPass.stop()
        viewBinding!!.creatingCharacterLayout.pagCreatingCharacter.stop()
        viewBinding!!.createCharacterSuccessLayout.pagCreateCharacterResult.stop()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Registered on each start, and the icon is resynced because playback may have changed
        // while the dialog was stopped.
        TimbrePlayerManager.addListener(playbackListener)
        updatePlayButton()
    }

    /**
     * Forwards every player event; the update methods filter events by preview key themselves.
     */
    val playbackListener = object : PlaybackListener {
        override fun onChangeState(state: PlaybackState) {
            updatePlayButton()
        }

        override fun onProgress(currentPosition: Long, duration: Long) {
            updateProgress(currentPosition, duration)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Caches the arguments; with no arguments both ids become 0, which the getters then
        // return.
        cachedMaterialId = arguments?.getLong("materialId") ?: 0L
        cachedCharacterId = arguments?.getLong("characterId") ?: 0L
        cloneType = (arguments?.getSerializable("confirmCloneType") as? CloneTypeEnum)
            ?: CloneTypeEnum.TYPE_CLONE_TIMBRE

        // Back presses and outside touches cannot dismiss the dialog; it closes only through its
        // buttons or the FINAL_CONFIRMED branch.
        setCancelable(false)
        // Bottom gravity with MATCH_PARENT in both directions makes the dialog fill the window.
        dialog?.window?.let { window ->
            val attributes = window.attributes
            attributes.gravity = Gravity.BOTTOM
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window.attributes = attributes
        }
        // setSafeClickListener wraps each click; the handlers below do their own loading and
        // re-entry checks.
        viewBinding!!.warningLayout.tvBack1.setSafeClickListener { onBackToEditClick() }
        viewBinding!!.warningLayout.tvClone.setSafeClickListener { onInsistCloneClick() }
        viewBinding!!.notPassLayout.backText.setSafeClickListener { onBackFromFailedClick() }
        viewBinding!!.createCharacterFailLayout.llRetryCreateCharacter.setSafeClickListener {
            onRetryCreateCharacterClick()
        }
        viewBinding!!.createCharacterSuccessLayout.tvConfirmCreate.setSafeClickListener {
            onConfirmCreateClick()
        }
        viewBinding!!.createCharacterSuccessLayout.tvRerecordForCreateCharacter.setSafeClickListener {
            onRecreateClick()
        }
        viewBinding!!.createCharacterSuccessLayout.llTimbreForCreateCharacterResult.setSafeClickListener {
            onTrialListenClick()
        }

        // Only sets asset paths and repeat counts; the layout methods decide which animation
        // plays.
        startPagAnimations()

        viewFlowBindStarted(viewModel.stateFlow) { wrapper ->
            val state = wrapper.data ?: return@viewFlowBindStarted
            setConfirmEnabled(state.retryClonePreviewLoading)
            setProgressVisible(state.confirmCloneCreationLoading)
            val uiState = state.toUiState()
            when (uiState.stage) {
                CloneCreationStage.IDLE -> Unit
                // Uploading and checking share the checking overlay. Not-pass uses code 4, which
                // shares the rejection layout with 3.
                CloneCreationStage.UPLOADING_FILE,
                CloneCreationStage.MATERIAL_CHECKING -> showLayout(1)

                CloneCreationStage.MATERIAL_WARNING -> showLayout(2)
                CloneCreationStage.MATERIAL_NOT_PASS -> showLayout(4)
                CloneCreationStage.PREVIEW_PROCESSING -> showCreatingLayout()
                CloneCreationStage.PREVIEW_SUCCESS -> showSuccessLayout()
                CloneCreationStage.PREVIEW_FAILED -> showFailedLayout(uiState.failReason)
                // IDLE and FLOW_FAILED leave whatever layout is already showing.
                CloneCreationStage.FLOW_FAILED -> Unit
                CloneCreationStage.FINAL_CONFIRMED -> {
                    // Takes the first positive id: the creation result's, then this dialog's, then
                    // the state's. For example, no result, dialog id 0 and state id 9 give 9.
                    val targetCharacterId = uiState.createCharacterResult?.characterId?.takeIf { it > 0L }
                        ?: characterId.takeIf { it > 0L }
                        ?: state.characterId.takeIf { it > 0L }
                        ?: 0L
                    if (targetCharacterId > 0L) {
                        CommonMembershipAppLike
                            .trackFirstCharge(FirstChargeOfferTrigger.CLONE_SUCCESS)
                        activity?.let { hostActivity ->
                            if (TimbrePlayerManager.isActivityAllowed(hostActivity)) {
                                TimbrePlayerManager.stop()
                            }
                            // Dismissed before navigating, so the dialog is gone when the host
                            // changes screens or finishes.
                            dismissSafely()
                            // A CloneTimbreActivity host stays open and receives the preview
                            // timbre id and URL (0 and "" when absent). Any other host opens the
                            // detail screen and finishes.
                            if (hostActivity is CloneTimbreActivity) {
                                // 录音克隆：新声音交给录音页，由克隆结果页试听、命名，或删除后重录
                                val preview = uiState.previewResult
                                hostActivity.cloneTimbreRecordViewModel.showCloneResult(
                                    preview?.previewTimbreId ?: 0L,
                                    preview?.previewAudioUrl.orEmpty()
                                )
                            } else {
                                // 进入角色详情页并关闭当前页面
                                TimbreFeatureFacade.startTimbreDetailActivity(
                                    hostActivity,
                                    CharacterDetailModel(targetCharacterId),
                                    true
                                )
                                hostActivity.finish()
                            }
                        }
                    }
                    // 重置上传流程状态
                    viewModel.resetUploadState()
                    // Without a positive id there is no navigation or first-charge tracking; the
                    // dialog just closes.
                    if (targetCharacterId <= 0L) {
                        dismissSafely()
                    }
                }
            }
        }
    }

    /**
     * Creating reuses the cloning asset, and the result overlay reuses the pass asset.
     * Int.MAX_VALUE repeats make them loop while visible.
     */
    private fun startPagAnimations() {
        viewBinding!!.checkingLayout.pagChecking.setPath("assets://pag_clone_checking.pag")
        viewBinding!!.checkingLayout.pagChecking.setRepeatCount(Int.MAX_VALUE)
        viewBinding!!.cloningLayout.pagCloning.setPath("assets://pag_clone_cloning.pag")
        viewBinding!!.cloningLayout.pagCloning.setRepeatCount(Int.MAX_VALUE)
        viewBinding!!.cloningPassLayout.pagPass.setPath("assets://pag_clone_pass.pag")
        viewBinding!!.cloningPassLayout.pagPass.setRepeatCount(Int.MAX_VALUE)
        viewBinding!!.creatingCharacterLayout.pagCreatingCharacter.setPath("assets://pag_clone_cloning.pag")
        viewBinding!!.creatingCharacterLayout.pagCreatingCharacter.setRepeatCount(Int.MAX_VALUE)
        viewBinding!!.createCharacterSuccessLayout.pagCreateCharacterResult.setPath("assets://pag_clone_pass.pag")
        viewBinding!!.createCharacterSuccessLayout.pagCreateCharacterResult.setRepeatCount(Int.MAX_VALUE)
    }

    fun onBackToEditClick() {
        // Resetting before dismissing returns the shared view model to its pre-upload state for
        // the host screen.
        viewModel.resetUploadState()
        EventTracker.trackAppClick(
            "AC2026012120",
            "素材检测弹窗",
            "返回修改"
        )
        dismissSafely()
    }

    fun onInsistCloneClick() {
        // Does not dismiss; the next stage arrives through the state flow and switches the layout.
        viewModel.confirmMaterial(idPara, characterId, this.cloneTypeArg)
        EventTracker.trackAppClick(
            "AC2026012121",
            "素材检测弹窗",
            "坚持克隆"
        )
    }

    fun onBackFromFailedClick() {
        // Same reset, tracking event and dismissal as onBackToEditClick, but triggered from the
        // rejection overlay.
        viewModel.resetUploadState()
        EventTracker.trackAppClick(
            "AC2026012120",
            "素材检测弹窗",
            "返回修改"
        )
        dismissSafely()
    }

    fun onRetryCreateCharacterClick() {
        // Ignored while a retry is loading, which also covers clicks that land before
        // setConfirmEnabled disables the button.
        if (viewModel.stateFlow.value.data?.retryClonePreviewLoading == true) return
        viewModel.retryClonePreview(idPara, characterId)
    }

    fun onConfirmCreateClick() {
        val state = viewModel.stateFlow.value.data
        // Two guards: a creation already loading, and a point check already running.
        if (state?.confirmCloneCreationLoading == true) return
        if (pointCheckInProgress) return
        checkPointsBeforeConfirmCreate {
            onConfirmCreateAction()
        }
    }

    fun onConfirmCreateAction() {
        // Sends the request with the same ids the preview used; the result comes back as
        // FINAL_CONFIRMED through the flow.
        viewModel.confirmCloneCreation(idPara, characterId)
        EventTracker.trackAppClick(
            "AC2026070205",
            "上传克隆页",
            "确认创建",
            elementBusinessContent = confirmTypeLabel
        )
    }

    fun onRecreateClick() {
        // Discards the preview by resetting the flow, then closes so the user can record or upload
        // again.
        viewModel.resetUploadState()
        EventTracker.trackAppClick(
            "AC2026070206",
            "上传克隆页",
            "重新创建",
            elementBusinessContent = sourceLabel
        )
        // Cleared so that a fresh attempt tracks its first trial listen again.
        trialClicked = false
        dismissSafely()
    }

    fun onTrialListenClick() {
        // Only the first trial click per view lifetime is tracked; every click still toggles
        // playback.
        if (trialClicked.not()) {
            trialClicked = true
            EventTracker.trackAppClick(
                "AC2026070204",
                "上传克隆页",
                "试听音频"
            )
        }
        playPreview()
    }
}

// The layouts' views under the names this dialog reads them by.
private val CloneResultBinding.tvSubTitle get() = subTitle
private val CreateCharacterResultBinding.resultText get() = tvCreateCharacterResultTitle
private val CreateCharacterResultBinding.pointCostText get() = tvCreateCharacterPointCost
private val CreateCharacterResultBinding.waveForm get() = waveViewForCreateCharacterResult
private val CreateCharacterResultBinding.playIcon get() = ivTimbrePlayStatus
/**
 * This is the retry icon that startRotation spins and stopRotation resets.
 */
private val CreateCharacterFailBinding.rotatingIcon get() = ivRetryClonePreview
