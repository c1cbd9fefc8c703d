/*
 * Runs the text-to-speech screen: the user writes or loads text, picks a character and timbre,
 * sets export options, previews a quick sample and submits a full synthesis paid for in points.
 * Clicks only send requests to GenerateWordsViewModel. The screen redraws itself from that view
 * model's state flows, collected in initObserver, so results never return through the click
 * handlers. The opened file lives in readFileModel and is handed to the edit delegate, the view
 * model and the activity's own intent whenever it changes, whether from onCreate, a new intent or
 * an editor result. The companion builds every launching intent, and onNewIntent decides whether
 * an update intent reloads the whole file or only the character and export settings.
 */
package com.ralrotec.ivoice.works.views.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.common.AppContextHolder
import app.common.ResourceUtils
import character.PointsExpendPlan
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.model.FirstChargeOfferTrigger
import com.ralrotec.ivoice.common.business.membership.model.GoodsSubscriptionPeriod
import com.ralrotec.ivoice.common.business.timbre.viewmodel.FavoriteController
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.manager.ActivityTaskManager as ActivityStackManager
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CreationCharacterInfoSelectionArgs
import com.ralrotec.ivoice.common.models.CreationCharacterType
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo
import com.ralrotec.ivoice.common.models.TranslationPollingConfigSnapshot
import com.ralrotec.ivoice.common.models.characterTypeName
import com.ralrotec.ivoice.common.models.copywritingSourceType
import com.ralrotec.ivoice.common.models.selectedTimbreId
import com.ralrotec.ivoice.common.models.toCharacterType
import com.ralrotec.ivoice.common.models.toCreationSelection
import com.ralrotec.ivoice.common.utils.VibratorHelper as VibrationHelper
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.dialog.showSafely
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.collectFlow
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.utils.CopywritingTracker
import com.ralrotec.ivoice.works.utils.SelectionHolder
import com.ralrotec.ivoice.works.utils.SynthesisFormatPreferenceHelper
import com.ralrotec.ivoice.works.utils.TextSynthesisTracker
import com.ralrotec.ivoice.works.viewmodel.AiCopywritingViewModel
import com.ralrotec.ivoice.works.viewmodel.EditTextViewModel
import com.ralrotec.ivoice.works.viewmodel.GenerateWordsViewModel
import com.ralrotec.ivoice.works.viewmodel.UserVipViewModel
import com.ralrotec.ivoice.works.views.delegate.GenerateWordsEditDelegate
import com.ralrotec.ivoice.works.views.dialog.AiCopywritingDialog
import com.ralrotec.ivoice.works.views.dialog.SelectNoiseDialogFragment
import com.ralrotec.ivoice.works.views.popup.TranslationLanguagePopupController
import com.ralrotec.ivoice.works.views.view.SynthesisSubmitSuccessOverlayPresenter
import com.dorvinia.cylavik.lzlogan.Logz
import copywriting.AiCopywritingConfig
import app.ui.dialog.CommonAlertDialog
import app.TimbreFeatureFacade
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playback.PlaybackListener
import ui.pointscost.PointsCostDetailItem
import ui.pointscost.PointsCostDetailPopup
import app.home.CreationCharacterInfoSelection
import app.home.characterInfo
import app.home.timbre
import viewmodel.Repository as RepState
import app.ui.binding3.GenerateWordsBinding
import app.ui.binding3.GenerateAudioMemberButtonBinding
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView

/**
 * The activity is also a playback listener of the shared timbre player. It registers in
 * bindListener and unregisters in onDestroy, so onChangeState and onProgress drive the play icon
 * and waveform only while the screen is alive.
 */
class GenerateWordsActivity : BaseActivity(),
    PlaybackListener
{
    // Every collector here is bound to this activity through collectFlow. The selection, synthesis
    // and points-plan flows share a single progress dialog, which is why dismissProgressDialog
    // checks the other two loading states before it hides it.
    private fun initObserver() {
        collectFlow(this, CommonMembershipAppLike.pointsBalanceFlow()) {
            renderPointsBalance(it?.totalPoints)
        }
        collectFlow(this, CommonMembershipAppLike.vipHomeInfoFlow()) { info ->
            renderMemberPromo(info)
        }

        lifecycleScope.launch {
            // This call only requests the VIP home info. The result reaches the screen through the
            // vipHomeInfoFlow collector above, not through the return value of this call.
            CommonMembershipAppLike.getVipHomeInfo()
        }

        collectFlow(this, viewModel.pointsCostInfo) {
            binding.layoutGenerateVoiceFun.tvPointsCost.text = it.costText
        }

        // The empty-character list is applied only on SUCCESS. Loading and failure states leave
        // the selector's current list as it is.
        collectFlow(this, viewModel.emptyCharactersState) {
            if (it.status == RepStatus.SUCCESS) {
                binding.viewCharacterSelect.setEmptyCharacters(it.data)
            }
        }

        // While a selection is loading, the shared progress dialog is shown. A successful result
        // with data is drawn into the selector and then gets a chance to open the picker. A
        // failure shows a toast only when the state carries a non-empty message.
        collectFlow(this, viewModel.selectionState) {
            if (it.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
                val item = it.data
                if (it.status == RepStatus.SUCCESS && item != null) {
                    updateSelectCreationCharacter(item)
                    // This runs after the selection is drawn, so a picker opened automatically
                    // reads the character and timbre ids that selectionState now holds.
                    consumeAutoOpenCharacterSelectorIfNeeded()
                } else {
                    if (!it.message.isNullOrEmpty()) ToastUtils.showText(AppContextHolder.getContext(), it.message)
                }
            }
        }

        collectFlow(this, viewModel.exportSettings) {
            // Format 0 shows the audio label. Any other format shows the video label, formatted
            // with a value chosen by videoAspectRatio; unknown ratios fall to the else branch.
            binding.viewExportSettings.setFormatText(if (it.format == 0) getString(R.string.text_export_settings_format_audio) else getString(R.string.text_works_generatecoversingactivity_text_023, when (it.videoAspectRatio) {
                "horizontal_4_3" -> ""
                "vertical_9_16" -> ""
                "vertical_3_4" -> ""
                "horizontal_16_9" -> ""
                else -> ""
            }))
        }

        // Handles the result of a full synthesis submit. Loading shows the shared progress dialog,
        // and every other state tries to dismiss it before the result is handled.
        collectFlow(this, viewModel.synthesisState) {
            if (it.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgressDialog()

                val item = it.data
                Logz.tag("GenerateWordsViewModel").i("synthesizeVoice flowBind ${it.status} $item")
                if (it.status == RepStatus.SUCCESS && item != null) {
                    // The success overlay is keyed to the new work id. The points balance is then
                    // refreshed with retries, and the first-charge offer is tracked with the
                    // text-synthesis trigger.
                    submitSuccessAnimator.play(item.workId)
                    // The page's own refresh, which the collector scope's extension of the same name
                    // would otherwise take.
                    this@GenerateWordsActivity.refreshPointsBalanceAfterSynthesis()
                    CommonMembershipAppLike.trackFirstCharge(FirstChargeOfferTrigger.TEXT_SYNTHESIS_SUCCESS)
                } else {
                    // A failed state can still carry response data with a code. The duplicate-task
                    // code opens a dialog that lets the user resubmit with saveFile set. Any other
                    // failure only shows its message, if there is one.
                    if (it.data?.code == CODE_DUPLICATE_SYNTHESIS) {
                        showDuplicateSynthesisDialog(it.message)
                    } else {
                        if (!it.message.isNullOrEmpty()) ToastUtils.showText(AppContextHolder.getContext(), it.message)
                    }
                }
            }
        }

        // TERMINATE states are dropped whole, so both sample rows, the icon and the animation keep
        // whatever they showed before.
        collectFlow(this, viewModel.quickVoiceState) {
            if (it.status == RepStatus.TERMINATE) return@collectFlow
            val item = it.data

            // The retry row is shown only for a non-null sample whose flow state is not FAILED and
            // whose own status is not 3. Every other case hides it.
            binding.llQuickGenerateResult.visibility = if (item == null) View.GONE else if (it.status == RepStatus.FAILED || item.status == 3) View.GONE else View.VISIBLE
            // The sample row is shown while any synthesis is running. Otherwise it needs a
            // successful state whose sample status is 0. For example, a SUCCESS state with item
            // status 0 shows it, while status 3 hides both rows.
            binding.llQuickGenerateSuccess.visibility = if (viewModel.isSynthesizing() || (item != null && it.status == RepStatus.SUCCESS && item.status == 0)) View.VISIBLE else View.GONE

            if (it.status == RepStatus.FAILED) {
                if (!it.message.isNullOrEmpty()) ToastUtils.showText(AppContextHolder.getContext(), it.message)
            }

            // The loading icon spins only when the sample row is visible and a synthesis is
            // running. In every other case the icon goes back to updatePlayStatus and any spin
            // stops.
            if (binding.llQuickGenerateSuccess.visibility == View.VISIBLE && viewModel.isSynthesizing()) {
                binding.viewWaveForm.setProgress(0f)
                binding.ivPlayStatus.setImageResource(R.drawable.icon_play_statue_loading_white)
                // This checks whether the spin is already running so a stream of loading states
                // does not restart it each time.
                if (rotateAnimator?.isRunning != true) {
                    startRotateAnimation()
                }
            } else {
                updatePlayStatus()
                stopRotateAnimation()
            }

            // A finished sample with a non-empty audio URL starts playing by itself. The synthetic
            // click goes through the sample row's handler, which plays instead of regenerating as
            // long as neither the text nor the selection has changed.
            if (binding.llQuickGenerateSuccess.visibility == View.VISIBLE && item?.audioUrl?.isNotEmpty() == true && !viewModel.isSynthesizing()) {
                binding.llQuickGenerateSuccess.performClick()
            }
        }

        collectFlow(this, viewModel.pointsPlanState) {
            if (it.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
                val item = it.data
                if (it.status == RepStatus.SUCCESS && item != null) {
                    // pendingSynthesis marks that the plan was requested by the generate button.
                    // Only then does a plan result open a dialog: the synthesis path when points
                    // are enough, the points dialog when they are not.
                    if (pendingSynthesis) {
                        pendingSynthesis = false
                        if (item.enough) {
                            showSynthesizeVoiceDialog()
                        } else {
                            showPointsInsufficientDialog(item)
                        }
                    }
                } else {
                    // After a failed plan request with no text entered, the generate button is put
                    // back to its background-only look, the same state bindData sets up.
                    if (getContentLength() <= 0) {
                        binding.layoutGenerateVoiceFun.btnGenerateAudioBg.visibility = View.VISIBLE
                        binding.layoutGenerateVoiceFun.clButtonText.visibility = View.GONE
                        binding.layoutGenerateVoiceFun.btnGenerateAudioText.visibility = View.GONE
                    }
                }
                // The flag is cleared after every non-loading result, success or failure. A plan
                // answer that arrives later without a new tap can therefore never open a dialog.
                pendingSynthesis = false
            }
        }
    }

    fun renderMemberPromo(memberInfo: MSKVipHomeInfo?) {
        // The first-charge text is shown only when the info exists, the user is a first-charge
        // user and is not VIP. A null info falls back to the other text.
        val canFirstCharge = memberInfo != null && memberInfo.isFirstChargeUser && !memberInfo.isVip
        binding.layoutGenerateVoiceFun.tvMemberPromo.text = if (canFirstCharge) {
            ResourceUtils.getString(R.string.text_works_layout_generate_voice_fun_text_001)
        } else {
            ResourceUtils.getString(R.string.text_works_generatecoversingactivity_text_011)
        }
    }

    fun renderPointsBalance(points: String?) {
        // A missing total is shown as "0" rather than leaving the placeholder empty.
        binding.layoutGenerateVoiceFun.tvPointsBalance.text = getString(R.string.text_points_balance, points ?: "0")
    }

    // Keeps fetching the points balance until a fetch returns a non-null value. The job is
    // launched in lifecycleScope, so it stops if the screen is destroyed.
    private fun refreshPointsBalanceAfterSynthesis() {
        lifecycleScope.launch {
            CommonMembershipAppLike.fetchPointsBalance()?.let { return@launch }
            // If the first fetch returns null, there are up to ten more tries. The first waits 300
            // ms and stops early if the balance flow already holds a non-blank total. The others
            // wait 1000 ms each. At worst that is eleven fetches spread over 300 + 9 × 1000 = 9300
            // ms.
            repeat(10) { index ->
                if (index == 0) {
                    delay(300)
                    if (CommonMembershipAppLike.pointsBalanceFlow().value?.totalPoints.isNullOrBlank().not()) {
                        return@launch
                    }
                } else {
                    delay(1000)
                }
                CommonMembershipAppLike.fetchPointsBalance()?.let {
                    return@launch
                }
            }
        }
    }

    // region bindListener
    private fun bindListener() {
        // The player is shared. This registration is paired with removeListener in onDestroy;
        // without that, the player would keep calling into a destroyed screen.
        TimbreFeatureFacade.getTimbrePlayer().addListener(this)

        // 监听文案库选择结果
        supportFragmentManager.setFragmentResultListener(
            "copywriting_library_request_key",
            this
        ) { _, bundle ->
            val content = bundle.getString("result_content", "")
            // Library text is appended after the existing text. An empty result is ignored by
            // insertCopywritingContent.
            insertCopywritingContent(content)
        }

        //监听 AI 文案结果
        supportFragmentManager.setFragmentResultListener(
            "ai_copywriting_request_key",
            this
        ) { _, bundle ->
            val content = bundle.getString("result_ai_content", "")
            if (content.isNotEmpty()) {
                // AI text replaces the editor's contents. aiContentApplied stays true for the rest
                // of the screen's life and is reported with every later synthesis.
                editDelegate.applyAiContent(content)
                this.aiContentApplied = true
            }
        }

        // region close
        binding.ivClose.setOnClickListener {
            // Leaves edit mode first, which hides the keyboard and clears focus before the
            // activity finishes.
            editDelegate.setEditMode(false)
            finish()
        }
        // endregion

        // region select timbre
        binding.viewCharacterSelect.setTimbreApplyType(TimbreApplyTypeEnum.READ)
        // The change button opens the timbre picker through showSelectTimbreDialog. That method
        // refuses while a synthesis is running and does not open a second picker.
        binding.viewCharacterSelect.setOnChangeCharacterClickListener {
            TextSynthesisTracker.reportChangeCharacterClick()
            showSelectTimbreDialog()
        }
        // A selection made inside the selector view goes to applySelection. The redraw then
        // arrives through the selectionState collector, not from here.
        binding.viewCharacterSelect.setOnCreationTimbreSelectedListener { selection ->
            viewModel.applySelection(selection)
        }
        // endregion

        // region 选择噪音
        binding.viewExportSettings.setOnClickListener {
            if (FastClickGuard.isFastClick(it)) return@setOnClickListener
            // Export settings are locked while a synthesis runs, and the user gets the same toast
            // the timbre picker shows.
            if (viewModel.isSynthesizing()) {
                ToastUtils.showText(this, ResourceUtils.getString(R.string.text_works_generatewordsactivity_toast_001))
                return@setOnClickListener
            }
            // One noise dialog instance is created lazily and reused for every later open.
            val selectNoiseDialog = noiseDialog ?: SelectNoiseDialogFragment.newInstance(TimbreApplyTypeEnum.READ).also { noiseDialog = it }
            selectNoiseDialog.showSafely(supportFragmentManager, "SelectNoiseDialogFragment")
        }
        // endregion

        // region generate
        binding.llQuickGenerateSuccess.setOnClickListener {
            if (FastClickGuard.isFastClick(it)) return@setOnClickListener
            // 还没有输入文本内容时，点击错误
            if (getContentLength() == 0) {
                ToastUtils.showText(AppContextHolder.getContext(), ResourceUtils.getString(R.string.text_works_generatewordsactivity_toast_002))
                return@setOnClickListener
            }
            // 正在合成中，不做任何操作
            if (viewModel.isSynthesizing()) {
                return@setOnClickListener
            }

            val builder = this.contentResult
            //音频没有发生过变化，且有音频时，点击 播放
            if (!viewModel.isContentChanged(builder) && !viewModel.isSelectionChanged() && viewModel.quickVoiceState.value.data != null) {
                val audioId = viewModel.quickVoiceState.value.data?.audioUrl ?: ""
                val player = TimbreFeatureFacade.getTimbrePlayer()
                // Pausing happens only when the player is playing this sample's URL. If another
                // source is playing, the tap starts this sample instead.
                if (player.isPlaying() && player.source == audioId) {
                    player.pause()
                } else {
                    player.playAudio(this, audioId, null)
                }
                return@setOnClickListener
            }
            // While the current sample reports status 1 or 2, taps are ignored. A missing sample
            // counts as 0, so a new sample is generated.
            val status = viewModel.quickVoiceState.value.data?.status ?: 0
            if (status == 1 || status == 2) return@setOnClickListener
            generateQuickVoice(builder)
        }
        // endregion

        // region retry
        binding.llQuickGenerateResult.setOnClickListener {
            // The retry row regenerates from the current content without the length, fast-click or
            // synthesis checks the sample row applies.
            generateQuickVoice(this.contentResult)
        }
        // endregion

        // region edit text
        binding.layoutGenerateVoiceFun.tvDetailLink.setOnClickListener {
            if (FastClickGuard.isFastClick(it)) return@setOnClickListener
            this.showMenuPopup(it)
        }
        // endregion

        binding.layoutGenerateVoiceFun.tvOpenVip.setOnClickListener {
            if (FastClickGuard.isFastClick(it)) return@setOnClickListener
            // Opens the membership page with the monthly subscription period.
            CommonMembershipAppLike.navigateToMembershipPageFrom(this, GoodsSubscriptionPeriod.MONTH.value, 1, "2")
        }
        // region check content length
        binding.layoutGenerateVoiceFun.btnGenerateAudioBg.setOnClickListener {
            // The full-synthesis button checks, in order: some content, at most 30000 characters,
            // a selected timbre id above 0, and video export allowed when format 1 is chosen. Only
            // then does it ask for a points plan.
            if (FastClickGuard.isFastClickWithin(it, 300)) return@setOnClickListener
            val length = getContentLength()
            if (length == 0) {
                ToastUtils.showText(AppContextHolder.getContext(), ResourceUtils.getString(R.string.text_works_generatewordsactivity_toast_002))
                return@setOnClickListener
            }
            // This is the same 30000 limit that calculateTextDuration uses to colour the counter.
            // For example, 30001 characters turns the counter red and this tap shows a toast.
            if (length > 30000) {
                ToastUtils.showRes(this, R.string.toast_more_total_time)
                return@setOnClickListener
            }
            val character = viewModel.selectionState.value.data
            if (character == null || character.selectedTimbreId() <= 0L) {
                ToastUtils.showText(this, ResourceUtils.getString(R.string.text_works_generatecoversingactivity_toast_001))
                return@setOnClickListener
            }
            if (viewModel.exportSettings.value.format == 1 && !viewModel.videoExportEnabled.value) {
                ToastUtils.showText(AppContextHolder.getContext(), ResourceUtils.getString(R.string.text_works_generatewordsactivity_text_001))
                return@setOnClickListener
            }
            VibrationHelper.getInstance().vibrate(100L, 1)
            // The plan request is asynchronous. Setting the flag first lets the pointsPlanState
            // collector know this result should open a dialog.
            pendingSynthesis = true
            viewModel.requestPointsPlan()
        }
        // endregion

        // region click
        val onClickListener = View.OnClickListener {
            if (FastClickGuard.isFastClick(it)) return@OnClickListener
            // If a save was still waiting, it is written first and the editor is opened later by
            // handleClickToEdit through pendingEdit. Otherwise the editor opens at once with the
            // current file.
            if (editDelegate.saveIfNeeded()) {
                this.pendingEdit = true
            } else {
                EditTextActivity.startForResult(this, REQUEST_CODE_EDIT, TYPE_FILE, readFileModel)
            }
        }
        binding.viewEditMask.setOnClickListener(onClickListener)
        // endregion

        binding.ivTranslate.setOnClickListener {
            if (FastClickGuard.isFastClick(it)) return@setOnClickListener
            translationPopup.show(it)
        }

        // region copywriting library & ai
        initClickListeners()
        // endregion
    }
    // endregion

    private fun initClickListeners() {
        // The library entry opens the copywriting dialog on its library tab, and the
        // random-generate entry opens it on its AI tab. Both report the copywriting click.
        binding.llCopywritingLibrary.setOnClickListener {
            if (FastClickGuard.isFastClick(it)) return@setOnClickListener
            CopywritingTracker.reportLibraryClick()
            TextSynthesisTracker.reportCopywritingClick()
            showCopywritingLibrary(false)
        }

        binding.layoutRandomGenerate.setOnClickListener {
            if (FastClickGuard.isFastClick(it)) return@setOnClickListener
            TextSynthesisTracker.reportCopywritingClick()
            showCopywritingLibrary(true)
        }
    }

    // region bindData
    private fun bindData() {
        // INVISIBLE rather than GONE keeps the row's space when the file has never been edited
        // (time ≤ 0). The text is still set either way.
        binding.tvLastEditTime.visibility = if (readFileModel.lastEditTime <= 0) View.INVISIBLE else View.VISIBLE
        binding.tvLastEditTime.text = getString(R.string.text_last_save_time, CommonUtils.formatTime(readFileModel.lastEditTime))
        // Seeds the cost, balance and promo views from the flows' current values, so the screen
        // shows them before any collector fires.
        binding.layoutGenerateVoiceFun.tvPointsCost.text = viewModel.pointsCostInfo.value.costText

        renderPointsBalance(CommonMembershipAppLike.pointsBalanceFlow().value?.totalPoints)
        renderMemberPromo(CommonMembershipAppLike.vipHomeInfoFlow().value)
        binding.layoutGenerateVoiceFun.tvDetailLink.visibility = View.VISIBLE
        binding.layoutGenerateVoiceFun.btnGenerateAudioBg.visibility = View.VISIBLE
        binding.layoutGenerateVoiceFun.btnGenerateAudioText.visibility = View.GONE
        binding.layoutGenerateVoiceFun.clButtonText.visibility = View.GONE
        binding.layoutGenerateVoiceFun.tvGenerateTitle.text = ResourceUtils.getString(R.string.text_works_layout_generate_voice_fun_text_004)
        // The height is read after layout, because before that it is 0. The content area's
        // measured height becomes the content's minimum height. The finishing check skips a screen
        // that is already closing.
        binding.viewContentArea.post {
            if (this.isFinishing) return@post
            if (binding.viewContentArea.height > 0) {
                binding.llContent.minimumHeight = binding.viewContentArea.height
            }
        }

        binding.viewWaveForm.setProgress(0f)
        val playerDuration = TimbreFeatureFacade.getTimbrePlayer().getDuration()
        // The player reports milliseconds and the waveform takes seconds. For example, 45000 ms
        // becomes 45 s, and a duration of 0 or less falls back to 30 s.
        binding.viewWaveForm.setTotalDuration(if (playerDuration > 0) playerDuration / 1000f else 30f)

        binding.viewCharacterSelect.setTimbreApplyType(TimbreApplyTypeEnum.READ)

        renderRandomGenerateState(binding.etContent.text.isNullOrEmpty())

        binding.llCopywritingLibrary.visibility = View.VISIBLE
        binding.ivToSeeAllContent.visibility = View.VISIBLE
    }

    // Whatever is passed, this hides the random-generate entry and sets the editor's standard
    // hint. onCreate can replace that hint afterwards from the intent.
    fun renderRandomGenerateState(showFun: Boolean) {
        val item = binding.layoutRandomGenerate
        item.visibility = View.GONE
        binding.etContent.hint = getString(R.string.text_works_activity_generate_words_hint_001)
    }
    // endregion

    // region onDestroy
    override fun onDestroy() {
        // Releases what this screen owns before super.onDestroy: the popups, the waveform
        // animation, the spinning icon, the player listener and the success overlay. The kept
        // timbre dialog reference is also dropped.
        pointsCostPopup.dismiss()
        translationPopup.release()
        binding.viewWaveForm.release()
        stopRotateAnimation()
        TimbreFeatureFacade.getTimbrePlayer().removeListener(this)
        submitSuccessAnimator.release()
        timbreDialog = null
        super.onDestroy()
    }
    // endregion

    // region 监听事件回调
    override fun showProgressDialog() {
        // Guards against stacking a second progress dialog when several flows report LOADING at
        // the same time.
        if (!isShowingProgressDialog) super.showProgressDialog()
    }

    override fun dismissProgressDialog() {
        // The dialog stays up while either the points plan or the synthesis is still loading. A
        // selection result arriving in between therefore cannot hide it early.
        if (viewModel.pointsPlanState.value.status != RepStatus.LOADING && viewModel.synthesisState.value.status != RepStatus.LOADING) {
            super.dismissProgressDialog()
        }
    }

    override fun finish() {
        // When an edit screen is on the activity stack and this screen has saved at least once,
        // the edited file is sent back as RESULT_OK through the edit screen's result intent. In
        // every other case the result is RESULT_CANCELED.
        val editActivity = ActivityStackManager.getInstance().getActivity(EditTextActivity::class.java.name)
            ?.firstOrNull() as Activity?
        if (editDelegate.hasSaved() && editActivity != null && editActivity is EditTextActivity) {
            this.setResult(
                Activity.RESULT_OK, EditTextActivity.buildResultIntent(editActivity.intent, readFileModel)
            )
        } else {
            this.setResult(Activity.RESULT_CANCELED)
        }
        super.finish()
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom)
    }

    // Only one spinning animation exists at a time. startRotateAnimation replaces it and
    // stopRotateAnimation resets it to null.
    var rotateAnimator: ObjectAnimator? = null
    // Set by the generate button just before the points plan is requested, and cleared by the plan
    // collector after every non-loading result.
    var pendingSynthesis: Boolean = false
    private val pointsCostPopup by lazy { createPointsCostPopup(this) }
    private val translationPopup by lazy { createTranslationPopup(this) }

    // Created lazily because it needs the inflated binding's views. It must not be touched before
    // onCreate has set binding.
    private val submitSuccessAnimator: SynthesisSubmitSuccessOverlayPresenter by lazy {
        createSubmitSuccessAnimator(this)
    }

    // Holds the timbre picker between openings, so its arguments can be refreshed and the same
    // instance shown again.
    private var timbreDialog: DialogFragment? = null
    // Non-null while the duplicate-synthesis dialog is showing. Its dismiss listener resets it to
    // null.
    var confirmDialog: CommonAlertDialog? = null

    private val userVipViewModel: UserVipViewModel by lazy { createUserVipViewModel(this) }
    private val editTextModel: EditTextViewModel by lazy { createEditTextViewModel(this) }
    // Must be assigned before editDelegate is first used, because the delegate is built from this
    // field when it is first read.
    private lateinit var readFileModel: ReadFileModel
    private val editDelegate: GenerateWordsEditDelegate by lazy { createEditDelegate(this) }
    private val viewModel by viewModels<GenerateWordsViewModel>()

    // TYPE_TEXT or TYPE_FILE, taken from the intent. fileType and readFileName read it to decide
    // what to send with a synthesis.
    private var inputType: Int = 0

    // AI 相关
    private var aiContentApplied = false

    // Records that a pending save had to be flushed before opening the editor, so
    // handleClickToEdit opens it later.
    private var pendingEdit = false
    // Read once from the intent. It opens the picker after the next successful character load and
    // is then cleared.
    private var autoOpenCharacterSelector = false

    private var fullScreen = true

    lateinit var binding: GenerateWordsBinding
    private var noiseDialog: SelectNoiseDialogFragment? = null

    fun showPointsInsufficientDialog(pointsExpendPlan: PointsExpendPlan) {
        CommonMembershipAppLike.showPointsExpendDialog(
            supportFragmentManager,
            pointsExpendPlan,
            ""
        )
    }

    /**
     * 合成语音，并上报本次合成所用的参数
     */
    fun showSynthesizeVoiceDialog() {
        // Despite its name, this starts the synthesis directly. It leaves edit mode and flushes
        // any pending save first, so the submitted text matches what was saved. It then reports
        // the noise type, timbre, character, export settings and whether AI text was used.
        editDelegate.setEditMode(false)
        editDelegate.saveIfNeeded()
        synthesizeVoice(saveFile = false)

        val exportSettings = viewModel.exportSettings.value
        val selection = viewModel.selectionState.value.data

        TextSynthesisTracker.reportSynthesize(
            exportSettings.noiseType,
            selection?.selectedTimbreId(),
            selection?.timbre?.timbreName,
            selection?.characterInfo?.toCharacterType()?.let { it == CreationCharacterType.OFFICIAL },
            selection?.characterInfo?.characterId,
            selection?.characterInfo?.characterName,
            exportSettings,
            aiContentApplied
        )
    }

    /**
     * 该方法用于合成音频
     */
    fun synthesizeVoice(saveFile: Boolean = false) {
        // The content is passed as a lambda, so the text is built only when the view model asks
        // for it. File type and name come from inputType.
        viewModel.synthesizeVoice({
            contentResult.toString()
        }, fileType(), readFileName(), viewModel.exportSettings.value, saveFile)
    }

    // Rebuilt on every read from the editor text through editTextModel.buildContent. Two reads can
    // therefore differ if the text changed in between.
    internal val contentResult: StringBuilder
        get() =
            editTextModel.buildContent(binding.etContent.text.toString())

    /**
     * 合成音频
     * @param builder 合成音频内容
     */
    fun generateQuickVoice(builder: StringBuilder = contentResult) {
        // With no argument, this uses the content as it stands at the moment of the call.
        viewModel.quickGenerate(builder, fileType(), fileName = readFileName())
    }

    fun showCopywritingLibrary(isAiTab: Boolean) {
        // Returns early while the dialog is already added, so repeated taps cannot stack copies of
        // it.
        if (supportFragmentManager.findFragmentByTag("key_copywriting_library_dialog")?.isAdded == true) return

        val selection = viewModel.selectionState.value.data
        // The character's id, copywriting source and AI config are set on the shared AI view model
        // before the dialog opens. Without a selection, the id is 0 and the source is empty.
        val characterId = selection?.characterInfo?.characterId ?: 0L
        val characterSource = selection?.characterInfo?.copywritingSourceType().orEmpty()
        val aiConfig = AiCopywritingConfig.fromResponse(selection?.characterInfo?.copywritingConfig)
        aiCopywritingViewModel.setCharacterInfo(characterId, characterSource, aiConfig)

        AiCopywritingDialog.newInstance(isAiTab).showSafely(supportFragmentManager, "key_copywriting_library_dialog")
    }

    fun showMenuPopup(anchorView: View) {
        // The popup lists each cost item of the current points cost by its name and cost.
        val items = viewModel.pointsCostInfo.value.items.map {
            PointsCostDetailItem(it.name, it.cost)
        }

        pointsCostPopup.show(
            anchorView, items
        )
    }

    // endregion

    // region event
    fun handleDocumentContentChanged(currentText: String) {
        // Once the user has set a file name (isFileNameCustomized, for example from an intent's
        // export settings), edits no longer rename the file.
        if (this.viewModel.exportSettings.value.isFileNameCustomized) return

        val name = this.editTextModel.generateFileName(currentText)
        viewModel.setFileName(name)
    }

    fun updateSelectCreationCharacter(item: CreationCharacterInfoSelection) {
        binding.viewCharacterSelect.setCreationSelection(item)
        // Redrawing the selection also recounts the text, so the points cost is updated for the
        // selection that is now shown.
        calculateTextDuration()
    }

    fun setTranslatedText(text: String) {
        val item = binding.etContent
        item.setText(text)
        // Puts the cursor after the translated text.
        item.setSelection(item.length())
    }

    fun insertCopywritingContent(content: String) {
        if (content.isEmpty()) return
        editDelegate.insertContent(content)
    }

    fun updatedContent() {
        // Marks the content as changed. The counter and cost are recalculated either way: through
        // updateSelectCreationCharacter when a selection exists, directly otherwise.
        viewModel.setContentUpdated(true)
        viewModel.selectionState.value.data?.also {
            updateSelectCreationCharacter(it)
        } ?: calculateTextDuration()

    }
    /**
     * 点击编辑器
     */
    fun handleClickToEdit() {
        // Does nothing unless a flushed save deferred the editor. In that case it clears the flag
        // and opens the editor once.
        if (this@GenerateWordsActivity.pendingEdit) {
            this@GenerateWordsActivity.pendingEdit = false
            EditTextActivity.startForResult(
                this@GenerateWordsActivity,
                REQUEST_CODE_EDIT,
                TYPE_FILE,
                readFileModel
            )
        }
    }
    // endregion

    // region 计算字数
    fun calculateTextDuration() {
        val length = getContentLength()
        // The points cost equals the counted length. For example, 1200 characters ask for a cost
        // of 1200.
        val pointsCost = length
        // Above 30000 the counter turns color_df3134, matching the limit the generate button
        // enforces. Otherwise it stays color_7898bc.
        val hadInput = length > 30000
        binding.tvTotalCount.setTextColor(ResourceUtils.getColor(if (hadInput) R.color.color_df3134 else R.color.color_7898bc))
        viewModel.setContentLength(length)
        viewModel.updatePointsCost(pointsCost)
        binding.tvTotalCount.text =
            this@GenerateWordsActivity.getString(R.string.text_total_count, length)
    }

    fun getContentLength(): Int {
        val length =
            this@GenerateWordsActivity.binding.etContent.text?.toString()?.length ?: 0
        // Adds the attachment length to the typed characters. For example, 120 typed characters
        // and an attachment length of 30 count as 150, and a null text counts as 0.
        return length + editTextModel.attachmentLength()
    }
    //endregion

    // region 播放音频回调
    override fun onChangeState(state: PlaybackState) {
        // The waveform reacts only when the player's source is this screen's sample URL. Any other
        // source resets it to 0.
        val audioId = viewModel.quickVoiceState.value.data?.audioUrl ?: ""
        updatePlayStatus()
        when (state) {
            PlaybackState.READY, PlaybackState.PLAYING ->
            {
                val progressDuration = TimbreFeatureFacade.getTimbrePlayer().getDuration()
                if (TimbreFeatureFacade.getTimbrePlayer().source == audioId) {
                    // The player reports milliseconds and the waveform takes seconds. A duration
                    // of 0 or less keeps the previous total.
                    if (progressDuration > 0) binding.viewWaveForm.setTotalDuration(progressDuration / 1000f)
                } else {
                    binding.viewWaveForm.setProgress(0f)
                }
            }
            PlaybackState.IDLE, PlaybackState.ENDED ->
            {
                if (TimbreFeatureFacade.getTimbrePlayer().source == audioId) {
                    // A finished sample leaves the waveform full (1). An idle player empties it
                    // (0).
                    binding.viewWaveForm.setProgress(if (state == PlaybackState.ENDED) 1f else 0f)
                } else {
                    binding.viewWaveForm.setProgress(0f)
                }
            }
            else -> {}
        }
    }

    override fun onProgress(currentPosition: Long, duration: Long) {
        val audioId = viewModel.quickVoiceState.value.data?.audioUrl ?: ""
        val p = TimbreFeatureFacade.getTimbrePlayer()
        if (p.source == audioId) {
            // The position is turned into a fraction and clamped to 0..1. For example, 1500 of
            // 3000 ms gives 0.5, and a duration of 0 gives 0.
            val progress = if (duration > 0) (currentPosition.toFloat() / duration).coerceIn(0f, 1f) else 0f
            binding.viewWaveForm.setProgress(progress)
        }
    }

    // endregion

    // region 编辑器回调
    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result from the editor request that carries data reloads the file. A missing
        // or wrong-typed file falls back to a new read file.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT && data != null) {
            readFileModel =
                data.getSerializableExtra(KEY_READ_FILE) as? ReadFileModel
                    ?: SelectionHolder.newReadFile()
            // Writes the file back into the activity's intent, so later reads of KEY_READ_FILE see
            // the edited file.
            intent.putExtra(KEY_READ_FILE, readFileModel)

            editDelegate.setReadFile(readFileModel)
            viewModel.setReadFile(readFileModel)
            bindData()

            // The default character is loaded again after the file changes, and then the document
            // is reloaded into the editor.
            viewModel.loadDefaultCharacter()
            editTextModel.loadDocument(true, readFileModel)
        }
    }

    // endregion

    // region onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is inflated and rootView is assigned before super.onCreate, so both are in
        // place while the base onCreate runs.
        binding = GenerateWordsBinding.inflate(layoutInflater)
        this.rootView = binding.root
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)

        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)

        this.setContentView(binding.root)

        inputType = intent.getIntExtra(KEY_TYPE, TYPE_TEXT)
        // readFileModel must be set here, before addDelegate reads editDelegate, because the lazy
        // delegate is constructed from this field.
        readFileModel =
            intent.getSerializableExtra(KEY_READ_FILE) as? ReadFileModel
                ?: SelectionHolder.newReadFile()
        handleIntentExtras(intent)

        viewModel.setReadFile(readFileModel)
        // Saved format settings are applied first and intent settings after them, so a value
        // passed in the intent wins over the saved one.
        loadSavedExportSettings()
        applyExportSettingsFromIntent(intent)
        addDelegate(editDelegate)
        editDelegate.setup()
        bindData()

        // The collectors are set up before the character is loaded below, so the selection result,
        // including the auto-open picker, is handled by them.
        initObserver()
        bindListener()

        val hasValidSelection = this.extractCharacterSelection(intent)
        // The default character is loaded only when the intent carries neither selection args nor
        // a positive character id.
        if (!hasValidSelection) {
            viewModel.loadDefaultCharacter()
        }
        editTextModel.loadDocument(true, readFileModel)

        // A blank or missing hint keeps the hint that renderRandomGenerateState set.
        val hint = intent.getStringExtra(KEY_INPUT_HINT)
            ?.takeIf { it.isNotBlank() }
        if (hint != null) {
            binding.etContent.hint = hint
        }
        EventTracker.onEvent("", "")
    }
    // endregion

    // region 重复合成
    fun showDuplicateSynthesisDialog(message: String?) {
        // Nothing is shown on a closing screen, and a second dialog is not opened while one is
        // showing.
        if (isFinishing || isDestroyed) return
        if (confirmDialog?.isShowing == true) return
        confirmDialog = CommonAlertDialog
            .createBuilder(this)
            .setContent(message.takeIf { !it.isNullOrBlank() } ?: getString(R.string.text_works_duplicate_synthesis_dialog_content))
            .setTitle("")
            .setCancelText(getString(R.string.text_works_duplicate_synthesis_dialog_cancel))
            .setConfirmText(getString(R.string.text_works_duplicate_synthesis_dialog_confirm))
            .setConfirmListener {
                // Confirming resubmits with saveFile set to true. The result again arrives through
                // the synthesisState collector.
                this@GenerateWordsActivity.synthesizeVoice(true)
            }
            .show()
            .also { dialog ->
                dialog.setOnDismissListener {
                    confirmDialog = null
                    if (viewModel.synthesisState.value.data?.code == CODE_DUPLICATE_SYNTHESIS) {
                        // On dismiss, the synthesis state goes back to idle if it still holds the
                        // duplicate code, so the duplicate result does not stay as the latest
                        // state for the collector.
                        viewModel.synthesisState.value = RepState.idle()
                    }
                }
            }
    }
    // endregion

    // region onResume
    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen: VIP info and the points balance are fetched again,
        // for example after a purchase on the membership page.
        userVipViewModel.refreshVipInfo()
        lifecycleScope.launch {
            CommonMembershipAppLike.fetchPointsBalance()
        }
    }
    // endregion

    private fun getCharacterAvatar(): String? {
        return viewModel.selectionState.value.data?.characterInfo?.characterAvatar
    }

    private fun getInputText(): String {
        return binding.etContent.text?.toString() ?: ""
    }

    private fun showInvalidTextToast(reason: TranslationLanguagePopupController.InvalidTextReason, maxLength: Int) {
        val message = when (reason) {
            TranslationLanguagePopupController.InvalidTextReason.EMPTY -> getString(R.string.toast_translation_empty)
            TranslationLanguagePopupController.InvalidTextReason.OVER_LIMIT -> getString(R.string.toast_translation_over_limit, maxLength)
        }
        ToastUtils.showText(this, message)
    }

    private fun selectTranslationLanguage(languageName: String) {
        TextSynthesisTracker.reportTranslationLanguage(languageName)
    }

    private fun obtainPollingConfig(): TranslationPollingConfigSnapshot {
        val selection = viewModel.selectionState.value.data
        val pollingConfig = TranslationPollingConfigSnapshot.fromBean(selection?.characterInfo?.translationPollingConfig)
        // A character without a polling config gets the snapshot's defaults.
        return pollingConfig ?: TranslationPollingConfigSnapshot()
    }

    private fun createUserVipViewModel(activity: FragmentActivity): UserVipViewModel {
        // Scoped to this activity, so every caller that takes this view model from the same
        // activity shares one instance.
        return ViewModelProvider(activity)[UserVipViewModel::class.java]
    }

    private fun createEditTextViewModel(activity: FragmentActivity): EditTextViewModel {
        return ViewModelProvider(activity)[EditTextViewModel::class.java]
    }

    private fun createEditDelegate(activity: GenerateWordsActivity): GenerateWordsEditDelegate {
        // Reads readFileModel when the delegate is first created. Later file changes reach the
        // delegate only through setReadFile.
        return GenerateWordsEditDelegate(activity, activity.readFileModel)
    }

    private fun createTranslationPopup(activity: GenerateWordsActivity): TranslationLanguagePopupController {
        // The popup gets the editor text to translate, writes the translated text back, shows a
        // toast for empty or over-limit text, reports the chosen language, and reads the polling
        // config from the current character.
        return TranslationLanguagePopupController(
            activity,
            activity,
            { activity.getInputText() },
            { activity.setTranslatedText(it) },
            { reason, maxLength -> activity.showInvalidTextToast(reason, maxLength) },
            { activity.selectTranslationLanguage(it) },
            { activity.obtainPollingConfig() }
        )
    }

    private fun createSubmitSuccessAnimator(activity: GenerateWordsActivity): SynthesisSubmitSuccessOverlayPresenter {
        // The overlay is built on the root view with the listed header views and the generate
        // panel. The current character's avatar is read through the lambda each time it is needed.
        return SynthesisSubmitSuccessOverlayPresenter(
            activity.binding.root,
            listOf(
                activity.binding.ivClose,
                activity.binding.viewTopBar,
                activity.binding.viewCharacterSelect,
                activity.binding.layoutHeader,
                activity.binding.viewExportSettings
            ),
            activity.binding.flGenerateVoiceFun,
            { activity.getCharacterAvatar() }
        )
    }

    private fun createPointsCostPopup(activity: GenerateWordsActivity): PointsCostDetailPopup {
        return PointsCostDetailPopup(activity)
    }
    companion object {
        const val KEY_TYPE = "TYPE"
        /**
         * TYPE_TEXT and TYPE_FILE are the two values of KEY_TYPE. createIntent picks one by
         * whether the file model has a file type.
         */
        const val TYPE_TEXT = 0
        /**
         * Request code for the editor started from this screen. onActivityResult accepts results
         * only for this code.
         */
        const val REQUEST_CODE_EDIT = 10001
        const val KEY_READ_FILE = "KEY_READ_FILE"
        const val TYPE_FILE = 1
        const val KEY_INPUT_HINT = "KEY_INPUT_HINT"

        const val KEY_SCHEME_EXPORT_SETTINGS = "KEY_SCHEME_EXPORT_SETTINGS"

        private const val KEY_CHARACTER_ID = "KEY_CHARACTER_ID"
        private const val KEY_CHARACTER_TYPE = "KEY_CHARACTER_TYPE"
        private const val KEY_SELECTED_READING_TIMBRE_ID = "KEY_SELECTED_READING_TIMBRE_ID"
        private const val KEY_CREATION_CHARACTER_INFO_SELECTION_ARGS = "KEY_CREATION_CHARACTER_INFO_SELECTION_ARGS"
        private const val KEY_AUTO_OPEN_CHARACTER_SELECTOR = "KEY_AUTO_OPEN_CHARACTER_SELECTOR"
        private const val ACTION_UPDATE_SELECTION = "com.ralrotec.ivoice.works.action.UPDATE_SELECTION"

        // 已有相同合成任务在进行中的错误码
        private const val CODE_DUPLICATE_SYNTHESIS = 10200023

        fun createIntent(
            context: Context,
            content: ReadFileModel,
            characterDetail: CharacterDetailModel? = null,
            selectedTimbreId: Long? = null,
            exportSettings: ExportSettingsModel? = null,
            selectionArgs: CreationCharacterInfoSelectionArgs? = null
        ): Intent {
            val intent = Intent(context, GenerateWordsActivity::class.java)
            // An empty fileType makes this a text session. In that case fileType() sends 0 and
            // readFileName() sends no file name.
            intent.putExtra(KEY_TYPE, if (content.fileType.isEmpty()) TYPE_TEXT else TYPE_FILE)
            intent.putExtra(KEY_READ_FILE, content)
            if (characterDetail != null) {
                intent.putExtra(KEY_CHARACTER_ID, characterDetail.id)
                intent.putExtra(KEY_CHARACTER_TYPE, characterDetail.characterTypeName())
            }
            // The timbre id is put only when it is above 0. Zero or null leaves the extra out, and
            // the activity then reads it as no timbre.
            selectedTimbreId?.takeIf { it > 0L }?.let {
                intent.putExtra(KEY_SELECTED_READING_TIMBRE_ID, it)
            }
            // Selection args are written after the character detail, so their character id, type
            // and timbre id replace any values the detail put.
            if (selectionArgs != null) {
                intent.putExtra(KEY_CREATION_CHARACTER_INFO_SELECTION_ARGS, selectionArgs)
                intent.putExtra(KEY_CHARACTER_ID, selectionArgs.characterId)
                intent.putExtra(KEY_CHARACTER_TYPE, selectionArgs.characterType)
                selectionArgs.selectedTimbreId.takeIf { it > 0L }?.let {
                    intent.putExtra(KEY_SELECTED_READING_TIMBRE_ID, it)
                }
            }
            if (exportSettings != null) {
                intent.putExtra(KEY_SCHEME_EXPORT_SETTINGS, exportSettings)
            }
            return intent
        }

        fun start(
            context: Context,
            readFileModel: ReadFileModel,
            characterDetail: CharacterDetailModel? = null,
            selectedTimbreId: Long? = null,
            exportSettings: ExportSettingsModel? = null
        ) {
            context.startActivity(createIntent(context, readFileModel, characterDetail, selectedTimbreId, exportSettings))
        }

        fun startWithSelection(
            context: Context,
            readFileModel: ReadFileModel,
            selectionArgs: CreationCharacterInfoSelectionArgs,
            exportSettings: ExportSettingsModel?
        ) {
            context.startActivity(
                createIntent(context, readFileModel, exportSettings = exportSettings, selectionArgs = selectionArgs)
            )
        }

        fun startWithCharacter(
            context: Context,
            characterId: Long,
            characterType: String,
            selectedTimbreId: Long? = null,
            exportSettings: ExportSettingsModel? = null
        ) {
            // The character id and type given here are written over whatever createIntent put for
            // them.
            val intent = createIntent(
                context,
                SelectionHolder.newReadFile(),
                selectedTimbreId = selectedTimbreId,
                exportSettings = exportSettings
            )
            intent.putExtra(KEY_CHARACTER_ID, characterId)
            intent.putExtra(KEY_CHARACTER_TYPE, characterType)
            context.startActivity(intent)
        }

        fun startNew(
            context: Context,
            characterDetail: CharacterDetailModel? = null,
            selectedTimbreId: Long? = null,
            exportSettings: ExportSettingsModel? = null
        ) {
            context.startActivity(
                createIntent(context, SelectionHolder.newReadFile(), characterDetail, selectedTimbreId, exportSettings)
            )
        }

        fun startNewWithSelection(
            context: Context,
            selectionArgs: CreationCharacterInfoSelectionArgs,
            exportSettings: ExportSettingsModel?
        ) {
            context.startActivity(
                createIntent(
                    context,
                    SelectionHolder.newReadFile(),
                    exportSettings = exportSettings,
                    selectionArgs = selectionArgs
                )
            )
        }

        fun startWithAutoOpenSelector(
            context: Context,
            readFileModel: ReadFileModel,
            characterId: Long,
            characterType: String,
            selectedTimbreId: Long,
            exportSettings: ExportSettingsModel,
            autoOpenCharacterSelector: Boolean
        ) {
            val intent = createIntent(
                context,
                readFileModel,
                selectedTimbreId = selectedTimbreId,
                exportSettings = exportSettings
            )
            intent.putExtra(KEY_CHARACTER_ID, characterId)
            intent.putExtra(KEY_CHARACTER_TYPE, characterType)
            intent.putExtra(KEY_AUTO_OPEN_CHARACTER_SELECTOR, autoOpenCharacterSelector)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun updateSelection(
            context: Context,
            characterId: Long,
            characterType: String,
            selectedTimbreId: Long? = null,
            exportSettings: ExportSettingsModel? = null
        ) {
            // Carries no file, so a running screen takes the selection-only path in onNewIntent
            // and keeps its current text.
            val intent = Intent(context, GenerateWordsActivity::class.java)
            intent.action = ACTION_UPDATE_SELECTION
            intent.putExtra(KEY_CHARACTER_ID, characterId)
            intent.putExtra(KEY_CHARACTER_TYPE, characterType)
            selectedTimbreId?.takeIf { it > 0L }?.let {
                intent.putExtra(KEY_SELECTED_READING_TIMBRE_ID, it)
            }
            if (exportSettings != null) {
                intent.putExtra(KEY_SCHEME_EXPORT_SETTINGS, exportSettings)
            }
            // CLEAR_TOP with SINGLE_TOP brings an existing instance forward and delivers this
            // intent to its onNewIntent instead of creating a second screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** updateSelection for a character detail: the running screen switches to that character. */
        fun updateSelection(
            context: Context,
            characterDetail: CharacterDetailModel,
            selectedTimbreId: Long?,
            exportSettings: ExportSettingsModel? = null
        ) = updateSelection(context, characterDetail.id, characterDetail.characterTypeName(), selectedTimbreId, exportSettings)

        /** The running screen takes a new file and character, as updateSelection does for a character alone. */
        fun updateSelection(
            context: Context,
            readFileModel: ReadFileModel,
            characterDetail: CharacterDetailModel,
            selectedTimbreId: Long?,
            exportSettings: ExportSettingsModel?
        ) {
            // Because createIntent includes the file, onNewIntent reloads everything when this
            // file's hash differs from the open one, and updates only the selection when it
            // matches.
            val intent = createIntent(context, readFileModel, characterDetail, selectedTimbreId, exportSettings)
            intent.action = ACTION_UPDATE_SELECTION
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun updateFileAndSelection(
            context: Context,
            readFileModel: ReadFileModel,
            selectionArgs: CreationCharacterInfoSelectionArgs,
            exportSettings: ExportSettingsModel?
        ) {
            // Built by hand with the same extras createIntent would put for the file and selection
            // args, plus the update action and the bring-forward flags.
            val intent = Intent(context, GenerateWordsActivity::class.java)
            intent.action = ACTION_UPDATE_SELECTION
            intent.putExtra(KEY_TYPE, if (readFileModel.fileType.isEmpty()) TYPE_TEXT else TYPE_FILE)
            intent.putExtra(KEY_READ_FILE, readFileModel)
            intent.putExtra(KEY_CREATION_CHARACTER_INFO_SELECTION_ARGS, selectionArgs)
            intent.putExtra(KEY_CHARACTER_ID, selectionArgs.characterId)
            intent.putExtra(KEY_CHARACTER_TYPE, selectionArgs.characterType)
            selectionArgs.selectedTimbreId.takeIf { it > 0L }?.let {
                intent.putExtra(KEY_SELECTED_READING_TIMBRE_ID, it)
            }
            if (exportSettings != null) {
                intent.putExtra(KEY_SCHEME_EXPORT_SETTINGS, exportSettings)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun updateSelectionArgs(
            context: Context,
            selectionArgs: CreationCharacterInfoSelectionArgs,
            exportSettings: ExportSettingsModel?
        ) {
            // No file is included, so the running screen keeps its text and applies only these
            // selection args and export settings.
            val intent = Intent(context, GenerateWordsActivity::class.java)
            intent.action = ACTION_UPDATE_SELECTION
            intent.putExtra(KEY_CREATION_CHARACTER_INFO_SELECTION_ARGS, selectionArgs)
            intent.putExtra(KEY_CHARACTER_ID, selectionArgs.characterId)
            intent.putExtra(KEY_CHARACTER_TYPE, selectionArgs.characterType)
            selectionArgs.selectedTimbreId.takeIf { it > 0L }?.let {
                intent.putExtra(KEY_SELECTED_READING_TIMBRE_ID, it)
            }
            if (exportSettings != null) {
                intent.putExtra(KEY_SCHEME_EXPORT_SETTINGS, exportSettings)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private fun consumeAutoOpenCharacterSelectorIfNeeded() {
        // The flag is cleared before the post, so several successful loads open the picker at most
        // once.
        if (!autoOpenCharacterSelector) return
        autoOpenCharacterSelector = false
        // Posting lets the current selection render first. The check inside skips a screen that
        // closed in the meantime.
        this@GenerateWordsActivity.binding.root.post {
            if (this@GenerateWordsActivity.isFinishing || this@GenerateWordsActivity.isDestroyed) return@post
            showSelectTimbreDialog()
        }
    }

    fun showSelectTimbreDialog() {
        if (viewModel.isSynthesizing()) {
            ToastUtils.showText(this, ResourceUtils.getString(R.string.text_works_generatewordsactivity_toast_001))
            return
        }
        // A picker already added under this tag is not shown a second time.
        if (supportFragmentManager.findFragmentByTag("selectTimbre")?.isAdded == true) return

        val selection = viewModel.selectionState.value.data
        val timbreId = selection?.selectedTimbreId() ?: 0L
        val characterId = selection?.characterInfo?.characterId ?: 0L

        // The stored dialog is reused when there is one. Its callback sends the picked character
        // to onCharacterSelected.
        val dialog = timbreDialog ?: TimbreFeatureFacade.newTimbreDialog(TimbreApplyTypeEnum.READ, TimbreDialogOpenSourceEnum.READ) { selected ->
            viewModel.onCharacterSelected(selected)
        }
        // The facade may return no dialog, in which case nothing happens. Otherwise the current
        // character and timbre ids (0 when none) are written into its arguments each time before
        // it is shown.
        dialog?.also {
            it.arguments?.putLong("KEY_SELECT_CHARACTER_ID", characterId)
            it.arguments?.putLong("KEY_SELECT_TIMBRE_ID", timbreId)
            timbreDialog = it
            // Showing is skipped once the fragment manager has saved state, or while the dialog is
            // still added.
            if (!it.isAdded && !it.isStateSaved) {
                it.showSafely(supportFragmentManager, "selectTimbre")
            }
        }
    }

    fun getTimbreDataManager(): FavoriteController = TimbreFeatureFacade.getTimbreViewModel()

    // region intent parsing
    private fun handleIntentExtras(intent: Intent) {
        readAutoOpenFlag(intent)
    }

    private fun getSelectionArgsFromIntent(intent: Intent?):
        CreationCharacterInfoSelection? {
        if (intent == null) return null

        val bundle = intent.extras ?: return null
        val selection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable(
                    KEY_CREATION_CHARACTER_INFO_SELECTION_ARGS,
                    CreationCharacterInfoSelectionArgs::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable(KEY_CREATION_CHARACTER_INFO_SELECTION_ARGS)
                        as?
                        CreationCharacterInfoSelectionArgs
            }
        return selection?.toCreationSelection()
    }

    private fun readAutoOpenFlag(intent: Intent) {
        autoOpenCharacterSelector =
            intent.getBooleanExtra(KEY_AUTO_OPEN_CHARACTER_SELECTOR, false)
        // The extra is removed after reading, so a later reload of the same intent cannot open the
        // picker again.
        intent.removeExtra(KEY_AUTO_OPEN_CHARACTER_SELECTOR)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // The new intent becomes the activity's intent before anything else. If the views were
        // never created, nothing more is applied.
        setIntent(intent)
        if (!::binding.isInitialized) return

        if (intent.action == ACTION_UPDATE_SELECTION) {
            val newFile =
                intent.getSerializableExtra(KEY_READ_FILE) as? ReadFileModel
            // A file is reloaded only when the update intent carries one and its fileHash differs
            // from the open file. Otherwise only the character and export settings change.
            if (newFile != null && newFile.fileHash != readFileModel.fileHash) {
                // 文件不同，走完整流程
                loadFromIntent(intent)
            } else {
                // 同文件，只处理选择器更新
                extractCharacterSelection(intent)
                applyExportSettingsFromIntent(intent)
            }
            return
        }

        // Any intent without the update action reloads the whole screen from its extras.
        loadFromIntent(intent)
    }
    // Repeats the loading part of onCreate for a new intent: file, auto-open flag, export
    // settings, character and document. Listeners and collectors are not registered again.
    private fun loadFromIntent(intent: Intent) {
        inputType = intent.getIntExtra(KEY_TYPE, TYPE_TEXT)
        readFileModel =
            intent.getSerializableExtra(KEY_READ_FILE) as? ReadFileModel
                ?: SelectionHolder.newReadFile()

        handleIntentExtras(intent)

        // getIntent() is already the new intent after setIntent, so the resolved file, including a
        // fallback new file, is stored in the intent the screen now uses.
        getIntent().putExtra(KEY_READ_FILE, readFileModel)
        editDelegate.setReadFile(readFileModel)
        viewModel.setReadFile(readFileModel)
        loadSavedExportSettings()
        applyExportSettingsFromIntent(intent)
        bindData()

        val hasValidSelection = extractCharacterSelection(intent)
        if (!hasValidSelection) {
            viewModel.loadDefaultCharacter()
        }
        editTextModel.loadDocument(true, readFileModel)
    }

    /**
     * 从 Intent 中提取角色选择参数并应用；没有完整选择参数时按角色 id 加载。
     *
     * @param intent 包含选择参数的意图
     * @return 若拿到了选择参数或有效的角色 id 则返回 true，否则返回 false
     */
    fun extractCharacterSelection(intent: Intent): Boolean {
        val selection = getSelectionArgsFromIntent(intent)
        if (selection != null) {
            viewModel.applySelection(selection)
            return true
        }

        // Used only when no selection args came: a positive character id loads that character with
        // its type. A timbre id of 0 or less is passed as null.
        val characterId = intent.getLongExtra(KEY_CHARACTER_ID, 0L).takeIf { it > 0L }
        if (characterId != null) {
            val characterType = intent.getStringExtra(KEY_CHARACTER_TYPE) ?: ""
            val timbreId = intent.getLongExtra(KEY_SELECTED_READING_TIMBRE_ID, 0L).takeIf { it > 0L }
            viewModel.loadCharacter(characterId, characterType, timbreId)
            return true
        }
        return false
    }
    // endregion

    private fun applyExportSettingsFromIntent(intent: Intent) {
        // An intent without export settings leaves the current settings untouched. Otherwise only
        // the accepted values are merged over them.
        val sourceSettings = extractExportSettings(intent) ?: return
        viewModel.updateExportSettings { current ->
            mergeExportSettings(current, sourceSettings)
        }
    }

    private fun extractExportSettings(intent: Intent?): ExportSettingsModel? {
        if (intent == null) return null
        return intent.getSerializableExtra(KEY_SCHEME_EXPORT_SETTINGS) as? ExportSettingsModel
    }

    private fun loadSavedExportSettings() {
        val saved = SynthesisFormatPreferenceHelper.loadSettings(
            this,
            SynthesisFormatPreferenceHelper.Scene.TEXT_SYNTHESIS
        ) ?: return
        // Only format, aspect ratio and style come from the saved settings. Noise type and file
        // name keep their current values.
        viewModel.updateExportSettings { current ->
            current.copy(
                format = saved.format,
                videoAspectRatio = saved.videoAspectRatio,
                videoStyle = saved.videoStyle,
            )
        }
    }

    // Each field of source overwrites current only when it holds an accepted value, so unknown
    // values never reach the view model. For example, a source with format 2, noise 1 and ratio
    // vertical_9_16 keeps the current format but takes noise 1 and that ratio.
    fun mergeExportSettings(current: ExportSettingsModel, source: ExportSettingsModel): ExportSettingsModel {
        var merged = current
        // A non-blank file name also marks the name as customized. From then on
        // handleDocumentContentChanged stops deriving the name from the text.
        if (source.fileName.isNotBlank()) {
            merged = merged.copy(
                fileName = source.fileName,
                isFileNameCustomized = true
            )
        }
        if (source.format == 0 || source.format == 1) {
            merged = merged.copy(format = source.format)
        }
        if (source.noiseType == 0 || source.noiseType == 1 || source.noiseType == 2) {
            merged = merged.copy(noiseType = source.noiseType)
        }
        if (source.videoAspectRatio == "vertical_3_4"
            || source.videoAspectRatio == "horizontal_4_3"
            || source.videoAspectRatio == "vertical_9_16"
            || source.videoAspectRatio == "horizontal_16_9"
        ) {
            merged = merged.copy(videoAspectRatio = source.videoAspectRatio)
        }
        if (source.videoStyle == "only_title"
            || source.videoStyle == "simple_white"
            || source.videoStyle == "highlight"
            || source.videoStyle == "lyric_scroll"
            || source.videoStyle == "spring_festival_scroll"
        ) {
            merged = merged.copy(
                videoStyle = source.videoStyle,
            )
        }
        return merged
    }

    fun getEditTextViewModel(): EditTextViewModel {
        return editTextModel
    }

    fun updatePlayStatus() {
        // Compares the sample's URL with the player's source. Both default to empty text when
        // missing, so the icon follows the player's buffering and playing state only for the same
        // source.
        val currentId = viewModel.quickVoiceState.value.data?.audioUrl ?: ""
        val player = TimbreFeatureFacade.getTimbrePlayer()
        val playingId = player.source
        val isMatch = (currentId == (playingId ?: ""))

        if (isMatch) {
            // While buffering, the loading icon spins. Otherwise the spin stops and the icon shows
            // pause when playing, play when not.
            if (player.isBuffering()) {
                binding.ivPlayStatus.setImageResource(R.drawable.icon_play_statue_loading_white)
                if (rotateAnimator?.isRunning != true) {
                    startRotateAnimation()
                }
            } else {
                stopRotateAnimation()
                binding.ivPlayStatus.setImageResource(if (player.isPlaying()) R.drawable.icon_pause_status else R.drawable.bg_play_status)
            }
        } else {
            stopRotateAnimation()
            binding.ivPlayStatus.setImageResource(R.drawable.bg_play_status)
        }
    }

    fun startRotateAnimation() {
        // Stops any previous animator first, so only one can run. This one turns the icon a full
        // 360° every 1000 ms, linearly and without end.
        stopRotateAnimation()
        rotateAnimator = ObjectAnimator.ofFloat(binding.ivPlayStatus, "rotation", 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
    }

    fun stopRotateAnimation() {
        // Cancelling leaves the icon at whatever angle it had reached, so the rotation is reset to
        // 0 to keep the icon upright.
        rotateAnimator?.let {
            it.cancel()
            binding.ivPlayStatus.rotation = 0f
        }
        rotateAnimator = null
    }

    // Stored in fullScreen, which starts as true. The setter only records the value.
    override var isFullScreen: Boolean
        get() = fullScreen
        set(isFullScreen) {
            fullScreen = isFullScreen
        }

    private val aiCopywritingViewModel by viewModels<AiCopywritingViewModel>()

    // A text session sends no file name. A file session sends the model's name, or an empty name
    // when it has none.
    fun readFileName(): String = if (this.inputType == TYPE_TEXT) "" else readFileModel.fileName ?: ""
    fun fileType(): Int = if (this.inputType == TYPE_TEXT) 0 else 1
}

// The screen's views under the names this file gives them; the bindings name them after their ids.
private val GenerateWordsBinding.ivClose get() = ivBack
private val GenerateWordsBinding.ivPlayStatus get() = ivQuickAudioPlayStatus
private val GenerateWordsBinding.viewCharacterSelect get() = viewSelectedTimbre
private val GenerateWordsBinding.viewWaveForm get() = waveFormProgress
private val GenerateAudioMemberButtonBinding.btnGenerateAudioBg get() = audioBgLayout
private val GenerateAudioMemberButtonBinding.btnGenerateAudioText get() = audioTextIcon
private val GenerateAudioMemberButtonBinding.clButtonText get() = buttonTextLayout
private val GenerateAudioMemberButtonBinding.tvDetailLink get() = detailLink
private val GenerateAudioMemberButtonBinding.tvMemberPromo get() = memberPromoText
private val GenerateAudioMemberButtonBinding.tvOpenVip get() = memberOpenNowText
private val GenerateAudioMemberButtonBinding.tvPointsCost get() = estimatedTimeText
private val GenerateAudioMemberButtonBinding.tvPointsBalance get() = remainingTimeText
private val GenerateAudioMemberButtonBinding.tvGenerateTitle get() = buttonText
private val GenerateWordsBinding.viewEditMask get() = flSeeAllContent
private val GenerateWordsBinding.viewContentArea get() = scrollView
private val GenerateWordsBinding.viewTopBar get() = tvTitle
private val GenerateWordsBinding.layoutHeader get() = layoutContentInput

// The wave view's and the edit delegate's members under the names this file calls them by.
private fun MSKWaveFormProgressView.setProgress(value: Float) {
    progress = value
}

private fun MSKWaveFormProgressView.setTotalDuration(seconds: Float) {
    totalDuration = seconds
}

private fun MSKWaveFormProgressView.release() = cancelAnimation()

private fun GenerateWordsEditDelegate.setReadFile(model: ReadFileModel) = setFileModel(model)

private fun GenerateWordsEditDelegate.setup() = initialize()

/** AI copy replaces the text; library copy is added after it. */
private fun GenerateWordsEditDelegate.applyAiContent(content: String) = setContentText(content)

private fun GenerateWordsEditDelegate.insertContent(content: String) = appendText(content)

/** A save still waiting is written now; true when there was one. */
private fun GenerateWordsEditDelegate.saveIfNeeded(): Boolean = flushPendingSave()

/** The text was saved at least once on this screen. */
private fun GenerateWordsEditDelegate.hasSaved(): Boolean = lastEditTime > 0L

/** Leaving edit mode drops the field's focus and the keyboard; entering it asks for focus. */
private fun GenerateWordsEditDelegate.setEditMode(editing: Boolean) {
    if (editing) {
        postFocusRequest()
        return
    }
    activity.hideSoftKeyboard()
    activity.binding.etContent.clearFocus()
}
