/*
 * Runs the text-editing screen: it loads a file's text through the view model into a sub-delegate
 * and keeps the save button, word count and recover controls in step with each edit. It saves when
 * the user taps save or the page pauses. Flows from the view model and favorite controller drive
 * the refresh calls. The isSaveOnPause flag decides whether pausing saves and whether a loaded
 * file opens the next page. Setup runs in a fixed order: the sub-delegate is registered, the
 * keyboard listener is attached, and then views, observers and listeners are set up.
 */
package com.ralrotec.ivoice.works.views.delegate

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.business.timbre.viewmodel.FavoriteController
import com.ralrotec.ivoice.common.utils.VibratorHelper
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.KeyboardChangeListener
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.WorkAppLike
import com.ralrotec.ivoice.works.utils.WorkSelectionHolder
import com.ralrotec.ivoice.works.viewmodel.EditTextViewModel
import com.ralrotec.ivoice.works.views.activity.EditTextActivity
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity
import app.common.ResourceUtils
import app.ui.binding3.ActivityEditTextBinding
import app.ui.dialog.CommonAlertDialog
import app.ui.presenter.ActivityPresenter
import density.DensityUtils
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * The constructor receives the host activity and keyboard callbacks; pageSource and the starting
 * fileModel are only passed on to the sub-delegate.
 */
class EditTextDelegate constructor(
    private val activity: EditTextActivity,
    private val pageSource: Int,
    private var fileModel: ReadFileModel?,
) : ActivityPresenter(activity),
    KeyboardChangeListener.KeyboardCallback {

    /**
     * Each lazy property reads from hostActivity or its intent on first use, so the activity must
     * already hold its binding, view model and controller when init runs.
     */
    private val binding by lazy { createBinding() }
    private val viewModel by lazy { createViewModel() }
    private val timbreManager by lazy { createTimbreManager() }
    private val recoverHelper by lazy { createRecoverHelper() }
    /**
     * A value of 1 makes a save also store the cursor index, and makes a loaded file return as
     * this activity's result; the extra defaults to 0.
     */
    private val fromPage by lazy { readFromPage() }
    private val textWatcher by lazy { createTextWatcher() }

    /**
     * The listener is kept so it can be removed again when re-registered and on destroy.
     */
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null
    private var keyboardHelper: KeyboardChangeListener? = null

    val hostActivity: EditTextActivity
        get() = activity

    // False once the user pressed back or save: pausing then does not save again,
    // and a loaded file opens the next page.
    private var isSaveOnPause: Boolean = true

    init {
        // recoverHelper is built with fileModel as it is now. A file handed to initViews reaches
        // it too; a later reassignment in onFileLoaded does not.
        activity.addDelegate(recoverHelper)
        keyboardHelper = KeyboardChangeListener(activity).apply {
            setListener(this@EditTextDelegate)
        }
        initViews()
        observeData()
        bindListeners()
    }

    private fun createBinding(): ActivityEditTextBinding =
        hostActivity.binding

    private fun createViewModel(): EditTextViewModel =
        hostActivity.viewModel

    private fun createTimbreManager(): FavoriteController =
        hostActivity.timbreDataManager

    private fun createRecoverHelper(): EditTextSubDelegate =
        EditTextSubDelegate(hostActivity, pageSource, fileModel)

    private fun readFromPage(): Int =
        hostActivity.intent.getIntExtra("FROM_PAGE", 0)

    private fun createTextWatcher(): TextChangeWatcher =
        TextChangeWatcher(this)

    /**
     * Any non-loading content state hands its data to the sub-delegate before the recover views
     * refresh and the progress dialog closes.
     */
    private fun observeData() {
        hostActivity.bindFlow(viewModel.contentState) { state ->
            if (state.status == RepStatus.LOADING) {
                showLoading()
            } else {
                recoverHelper.setContent(state.data)
                recoverHelper.scheduleScroll()
                refreshRecoverViews()
                hideLoading()
            }
        }
        // Any favorite change recomputes the save button colour and the word count.
        hostActivity.bindFlow(timbreManager.favoriteState) {
            refreshTotalTime()
        }
        // A SUCCESS opens the next page only after back or save has cleared isSaveOnPause;
        // otherwise it just hides the dialog, as error states do.
        hostActivity.bindFlow(viewModel.fileModelState) { state ->
            if (state.status == RepStatus.LOADING) {
                showLoading()
            } else if (state.status == RepStatus.SUCCESS) {
                if (!isSaveOnPause) {
                    onFileLoaded(state.data)
                }
                hideLoading()
            } else {
                hideLoading()
            }
        }
    }

    /**
     * A null model does nothing. The stored fileModel is replaced only when one was already held,
     * so a page started without a file keeps null here. With fromPage 1 the model goes back to the
     * caller through setResult and the page finishes; otherwise the generate-words page is started
     * from lifecycleScope with the fixed arguments shown.
     */
    private fun onFileLoaded(model: ReadFileModel?) {
        if (model == null) return
        if (fileModel != null) {
            fileModel = model
        }
        if (fromPage == 1) {
            val result = GenerateWordsActivity.createIntent(hostActivity, model)
            hostActivity.setResult(Activity.RESULT_OK, result)
            hostActivity.finish()
        } else {
            hostActivity.lifecycleScope.launch {
                WorkAppLike.startGenerateWordsActivityForScheme(
                    hostActivity,
                    model,
                    null,
                    null,
                    null,
                    null,
                    true,
                    10002
                )
            }
        }
    }

    /**
     * Both this delegate and the sub-delegate get the same model. The title falls back to an empty
     * string for a null model. Turning off isSaveEnabled stops the EditText from restoring its own
     * saved text after recreation, so the view model's content is what gets shown.
     */
    fun initViews(model: ReadFileModel? = fileModel) {
        fileModel = model
        recoverHelper.fileModel = model
        refreshRecoverViews()
        val title = fileModel?.fileName ?: ""
        binding.tvTitle.text = title
        viewModel.initContent(readFile = fileModel)
        binding.etContent.isSaveEnabled = false
    }

    /**
     * The last-edit time shows only when the model has last content. The recover rows show when
     * last content exists or the source was edited, and llRecoverLast2 follows llRecoverLast.
     * Example: a model with isEditedSrcContent true and no last content hides the time, shows both
     * rows and gives the toolbar 80dp. A null model hides everything, clears the time text and
     * gives 46dp.
     */
    fun refreshRecoverViews(model: ReadFileModel? = fileModel) {
        binding.tvLastEditTime.visibility =
            if (model?.isHasLastContent() == true) View.VISIBLE else View.GONE

        val recoverVisible = model?.isHasLastContent() == true || model?.isEditedSrcContent == true
        binding.llRecoverLast.visibility = if (recoverVisible) View.VISIBLE else View.GONE
        binding.llRecoverLast2.visibility =
            if (binding.llRecoverLast.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        val lastTime = model?.let {
            ResourceUtils.getString(R.string.text_last_save_time, CommonUtils.formatDateTime(it.lastEditTime))
        } ?: ""
        binding.tvLastEditTime.text = lastTime

        // Without layout params the visibilities are still applied, but the toolbar height stays
        // as it is.
        val layoutParams = binding.toolbarLayout.layoutParams
        if (layoutParams == null) return

        val height = when {
            binding.llRecoverLast.visibility == View.GONE &&
                binding.tvLastEditTime.visibility == View.GONE -> DensityUtils.dpToPx(46f)
            binding.llRecoverLast.visibility == View.GONE -> DensityUtils.dpToPx(80f)
            else -> DensityUtils.dpToPx(80f)
        }
        layoutParams.height = height
        binding.toolbarLayout.layoutParams = layoutParams
    }

    /**
     * Both back and save clear isSaveOnPause before leaving, so onPause does not save a second
     * time; save also ignores rapid repeat taps and vibrates.
     */
    private fun bindListeners() {
        registerOffsetListener()
        binding.ivBack.setOnClickListener {
            isSaveOnPause = false
            hostActivity.finish()
        }
        binding.etContent.addTextChangedListener(textWatcher)
        binding.tvSave.setOnClickListener {
            if (FastClickGuard.isFastClick(it)) return@setOnClickListener
            VibratorHelper.getInstance().vibrate(100L, 1)
            isSaveOnPause = false
            trySave()
        }
        binding.llRecoverLast2.setOnClickListener {
            if (FastClickGuard.isFastClick(it)) return@setOnClickListener
            showRestoreDialog()
        }
    }

    /**
     * Unregistering first means repeated calls keep a single listener. The title fades with how
     * far the bar has collapsed: an offset of half the range gives alpha 0.5 and full collapse
     * gives 0. The restore button accepts taps only within 70dp of fully expanded.
     */
    private fun registerOffsetListener() {
        unregisterOffsetListener()
        val listener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val range = appBarLayout.totalScrollRange
            binding.tvTitle.alpha = 1 - abs(verticalOffset * 1f / range)
            binding.llRecoverLast2.isClickable = abs(verticalOffset) <= DensityUtils.dpToPx(70f)
        }
        offsetListener = listener
        binding.appbar.addOnOffsetChangedListener(listener)
    }

    override fun onKeyboardShown(height: Int) {
        // With show = true the scroll view's bottom margin becomes the keyboard's height.
        adjustBottomMargin(true, height)
        // Focus is scheduled after the margin change, so it works on the resized scroll view.
        recoverHelper.scheduleFocus()
    }

    override fun onKeyboardHidden(height: Int) {
        // With show = false the bottom margin is set to 0. The height is not used here.
        adjustBottomMargin(false, height)
        recoverHelper.scheduleScroll()
    }

    /**
     * Only LinearLayout params get the new bottom margin; other kinds are left as they are, but
     * computeScroll still runs.
     */
    private fun adjustBottomMargin(show: Boolean, margin: Int) {
        val layoutParams = binding.scrollView.layoutParams
        if (layoutParams != null && layoutParams is LinearLayout.LayoutParams) {
            if (show) {
                layoutParams.setMargins(
                    layoutParams.marginStart,
                    layoutParams.topMargin,
                    layoutParams.marginEnd,
                    margin,
                )
            } else {
                layoutParams.setMargins(
                    layoutParams.marginStart,
                    layoutParams.topMargin,
                    layoutParams.marginEnd,
                    0,
                )
            }
            binding.scrollView.layoutParams = layoutParams
        }
        binding.scrollView.computeScroll()
    }

    /**
     * Confirm asks the view model to restore the source text only when a fileModel is held; the
     * restored text comes back through contentState. The click is tracked each time the dialog
     * opens, whether or not it is confirmed.
     */
    private fun showRestoreDialog() {
        CommonAlertDialog.createBuilder(hostActivity)
            .setTitle(ResourceUtils.getString(R.string.text_works_edittextdelegate_dialog_title_001))
            .setContent(ResourceUtils.getString(R.string.text_works_edittextdelegate_dialog_content_001))
            .setCancelText(ResourceUtils.getString(R.string.text_works_edittextdelegate_dialog_cancel_001))
            .setConfirmText(ResourceUtils.getString(R.string.text_works_edittextdelegate_dialog_confirm_001))
            .setConfirmListener {
                fileModel?.let {
                    viewModel.recoverSrcContent(it)
                }
            }
            .show()
        EventTracker.trackAppClick("AC2025080708", "文字编辑页", "恢复原文")
    }

    /**
     * An empty text does nothing. 30000 still saves, while 30001 only shows the toast.
     */
    private fun trySave() {
        val totalTime = recoverHelper.totalLength
        if (totalTime == 0) return
        // Longer texts cannot be saved.
        if (totalTime > 30000) {
            ToastUtils.showShortResSafe(hostActivity, R.string.toast_more_total_time)
        } else {
            saveEditedText()
        }
    }

    /**
     * The text and cursor are read from the EditText. The cursor is synced before the content is
     * saved, and with fromPage 1 it is also stored in WorkSelectionHolder. This runs from the save
     * button and from onPause.
     */
    private fun saveEditedText() {
        val text = binding.etContent.text.toString()
        val selectionStart = binding.etContent.selectionStart
        val position = binding.etContent.selectionStart
        if (fromPage == 1) {
            WorkSelectionHolder.setSelectedIndex(selectionStart)
        }
        viewModel.syncCursor(fileModel, position)
        viewModel.saveContent(text, fileModel)
    }

    /**
     * Only afterTextChanged does work. Each edit marks the held model as edited, and
     * refreshRecoverViews then shows the recover rows.
     */
    private class TextChangeWatcher(
        private val delegate: EditTextDelegate,
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            val model = delegate.fileModel
            if (model != null) {
                model.isEditedSrcContent = true
            }
            delegate.recoverHelper.ensureContentLoaded()
            delegate.refreshRecoverViews()
            delegate.refreshTotalTime()
        }
    }

    /**
     * The save text is dimmed when the length is 0 or over 30000, but the count turns red only
     * when over. Example: 0 gives a dimmed save and a black "0". llTotalTime is hidden on every
     * call.
     */
    private fun refreshTotalTime() {
        val totalTime = recoverHelper.totalLength
        val exceeds = totalTime > 30000
        if (totalTime == 0 || exceeds) {
            binding.tvSave.setTextColor(ResourceUtils.getColor(R.color.color_4047BA_20))
        } else {
            binding.tvSave.setTextColor(ResourceUtils.getColor(R.color.color_msk_main))
        }
        binding.tvWordCount.text = totalTime.toString()
        binding.tvWordCount.setTextColor(
            ResourceUtils.getColor(if (exceeds) R.color.color_df3134 else R.color.color_000000),
        )
        binding.llTotalTime.visibility = View.GONE
    }

    private fun hideLoading() {
        hostActivity.dismissProgressDialog()
    }

    private fun showLoading() {
        hostActivity.showProgressDialog()
    }

    override fun onResume() {
        super.onResume()
        // Resuming re-enables save-on-pause, so the next pause saves again even after back or save
        // had cleared it.
        isSaveOnPause = true
        refreshStats()
    }

    /**
     * The recover views refresh whether or not a save happened.
     */
    override fun onPause() {
        super.onPause()
        if (isSaveOnPause) {
            saveEditedText()
        }
        refreshRecoverViews()
    }

    private fun refreshStats() {
        refreshTotalTime()
    }

    override fun onDestroy() {
        binding.etContent.clearFocus()
        // The keyboard listener is detached so it stops calling back into this delegate.
        keyboardHelper?.detach()
        // The watcher is removed before super.onDestroy, so later text changes no longer reach
        // this delegate.
        binding.etContent.removeTextChangedListener(textWatcher)
        unregisterOffsetListener()
        super.onDestroy()
    }

    /**
     * Calling this with nothing registered only resets the field.
     */
    private fun unregisterOffsetListener() {
        offsetListener?.let {
            binding.appbar.removeOnOffsetChangedListener(it)
        }
        offsetListener = null
    }
}

// The text's whole length, read as the property this delegate uses.
private val EditTextSubDelegate.totalLength get() = getTotalLength()
