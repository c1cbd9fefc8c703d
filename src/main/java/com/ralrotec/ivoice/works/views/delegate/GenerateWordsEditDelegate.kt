/*
 * Runs the editable text area of a word-generation screen. It loads text from a view model into
 * one field and saves edits back through a five-second debounce. Text that does not fit the field
 * is held in the view model as before and after chunks. The delegate pulls those chunks in while
 * the field is short or the scroll view reaches an edge, and drops them when a select-all
 * selection is deleted or cut. `textWatcherEnabled` stops save scheduling while the delegate
 * rewrites the text itself. `initialize` must be called after construction to observe the
 * view-model flows and register listeners.
 */
package com.ralrotec.ivoice.works.views.delegate

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.ui.binding3.GenerateWordsBinding
import app.ui.presenter.ActivityPresenter
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.business.timbre.viewmodel.FavoriteController
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.KeyboardChangeListener
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.WorkSelectionHolder
import com.ralrotec.ivoice.works.viewmodel.EditTextViewModel
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity

/**
 * Also a keyboard callback: showing the keyboard flushes any debounced save. The custom
 * action-mode callback replaces the field's text menu with copy, delete-before, delete-after,
 * select-all, paste and cut.
 */
class GenerateWordsEditDelegate(
    val activity: GenerateWordsActivity,
    private var fileModel: ReadFileModel?,
) : ActivityPresenter(activity), KeyboardChangeListener.KeyboardCallback {
    /**
     * These three are resolved lazily from the activity, so the activity's binding and view models
     * must exist by the time the delegate first touches them.
     */
    private val binding: GenerateWordsBinding by lazy { activity.binding }
    private val editTextViewModel: EditTextViewModel by lazy { activity.getEditTextViewModel() }
    private val timbreDataManager: FavoriteController by lazy { activity.getTimbreDataManager() }

    /**
     * Set only by `saveContent` and used as the reference point of the debounce in
     * `afterTextChanged`.
     */
    var lastEditTime: Long = 0
        private set
    /**
     * Milliseconds. A save is delayed by this long after the first edit in a window; later edits
     * in the same window do not restart the timer.
     */
    val debounceDelay: Long = 5000
    private var pendingSave = false

    var scrollEnabled = true
    private var textWatcherEnabled = true
    /**
     * Set to true only by the select-all menu item. It is cleared by a touch-down, by a backspace
     * or cut that uses it, and by copy. While it is true, backspace and cut also drop the hidden
     * chunks.
     */
    var selectionActive = false
    /**
     * Skipped once the activity is finishing, because focus is not requested on a closing screen.
     */
    private val restoreFocusTask = Runnable {
        if (activity.isFinishing) return@Runnable
        binding.etContent.requestFocus()
    }

    private lateinit var keyboardObserver: KeyboardChangeListener

    /**
     * Clears `pendingSave` after saving, so the next edit inside the debounce window can schedule
     * another save.
     */
    private val saveTask = Runnable {
        saveContent()
        pendingSave = false
    }

    private val textWatcher: TextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            /**
             * This runs for every change, including the delegate's own `setText`, `append` and
             * `insert`. So the state render, chunk loading and duration update always happen; only
             * save scheduling is gated by `textWatcherEnabled`.
             */
            override fun afterTextChanged(s: Editable?) {
                activity.renderRandomGenerateState(s.isNullOrEmpty())
                loadMoreIfShort()
                handleContentChanged(s)
                if (textWatcherEnabled) {
                    scrollEnabled = true
                    val now = System.currentTimeMillis()
                    // Example: last save at t=0. An edit at t=6000 gives 6000 > 5000 and saves at
                    // once. An edit at t=7000 gives 1000, so `saveTask` is posted for t=12000.
                    // Edits before then find `pendingSave` true and post nothing more.
                    if (now - lastEditTime > debounceDelay) {
                        saveContent()
                    } else if (!pendingSave) {
                        pendingSave = true
                        // Removing first keeps at most one `saveTask` queued on the field.
                        binding.etContent.removeCallbacks(saveTask)
                        binding.etContent.postDelayed(saveTask, debounceDelay)
                    }
                }
            }
        }
    }

    /**
     * When true, `onPause` flushes a pending save. `onResume` sets it back to true on every
     * resume.
     */
    var needsRestore = true

    init {
        // Both the selection menu and the insertion (caret) menu go through the same rebuilt item
        // set.
        binding.etContent.customSelectionActionModeCallback = ActionModeCallback()
        binding.etContent.customInsertionActionModeCallback = ActionModeCallback()

        // Initialize keyboard observer
        keyboardObserver = KeyboardChangeListener(activity)
        keyboardObserver.setListener(this)

        // The field does not save and restore its own text through instance state, so its content
        // comes only from the view model.
        binding.etContent.isSaveEnabled = false
    }

    /**
     * Flows are observed before the text watcher is attached.
     */
    fun initialize() {
        observeViewModel()
        registerListeners()
    }

    /**
     * Removes both posted runnables so neither focus nor a save runs on the field after
     * destruction.
     */
    override fun onDestroy() {
        binding.etContent.removeCallbacks(restoreFocusTask)
        binding.etContent.removeCallbacks(saveTask)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        needsRestore = true
    }

    /**
     * A debounced save that has not yet fired is written immediately rather than lost when the
     * screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (needsRestore) {
            flushPendingSave()
        }
    }

    fun setFileModel(model: ReadFileModel?) {
        fileModel = model
    }

    /**
     * Joins with a newline unless the field is empty. Example: "ab" plus "cd" gives "ab\ncd". The
     * watcher is off during `setText` and turned back on in the posted block. That block moves the
     * caret to the end, updates the duration and saves at once, with no debounce.
     */
    fun appendText(text: String) {
        if (text.isEmpty()) return
        textWatcherEnabled = false
        val current = binding.etContent.text?.toString().orEmpty()
        val newText = if (current.isEmpty()) {
            text
        } else {
            current + "\n" + text
        }
        binding.etContent.setText(newText)
        postFocusRequest()
        binding.etContent.post {
            if (activity.isFinishing) return@post
            binding.etContent.setSelection(activity.contentLength)
            textWatcherEnabled = true
            activity.calculateTextDuration()
            saveContent()
        }
    }

    /**
     * Removing any queued copy first means repeated calls end in a single focus request.
     */
    fun postFocusRequest() {
        binding.etContent.removeCallbacks(restoreFocusTask)
        binding.etContent.post(restoreFocusTask)
    }

    /**
     * Same sequence as `appendText` but replaces the whole text: watcher off, caret to the end
     * after layout, then an immediate save.
     */
    fun setContentText(text: String) {
        textWatcherEnabled = false
        binding.etContent.setText(text)
        postFocusRequest()
        binding.etContent.post {
            if (activity.isFinishing) return@post
            binding.etContent.setSelection(activity.contentLength)
            textWatcherEnabled = true
            activity.calculateTextDuration()
            saveContent()
        }
    }

    /**
     * Returns false when the view model has no after chunk. It restores the watcher's previous
     * state rather than forcing it on, because it can be called from inside `afterTextChanged`.
     */
    fun appendPendingText(): Boolean {
        val pending = editTextViewModel.popAfterChunk()
        if (pending.isEmpty()) return false
        val watcherWasEnabled = textWatcherEnabled
        textWatcherEnabled = false
        binding.scrollView.computeScroll()
        binding.etContent.clearFocus()
        val insertPos = binding.etContent.length()
        binding.etContent.append(pending)
        // Scrolls so the viewport starts at the bottom of the line that held the old end of the
        // text, which is where the appended chunk begins.
        val line = binding.etContent.layout.getLineForOffset(insertPos)
        val y = binding.etContent.layout.getLineBottom(line)
        binding.scrollView.scrollY = y
        postFocusRequest()
        textWatcherEnabled = watcherWasEnabled
        return true
    }

    /**
     * Returns the number of characters inserted, 0 when no before chunk remains.
     */
    fun prependSavedContent(): Int {
        val toInsert = editTextViewModel.popBeforeChunk()
        if (toInsert.isNotEmpty()) {
            val watcherWasEnabled = textWatcherEnabled
            textWatcherEnabled = false
            binding.scrollView.computeScroll()
            binding.etContent.clearFocus()
            binding.etContent.text?.insert(0, toInsert)
            // Example: inserting 300 characters moves the old first character to offset 300. Its
            // line's top becomes the scroll position, so the reader stays on the text they were
            // viewing.
            val line = binding.etContent.layout.getLineForOffset(toInsert.length)
            val y = binding.etContent.layout.getLineTop(line)
            binding.scrollView.scrollY = y
            postFocusRequest()
            textWatcherEnabled = watcherWasEnabled
        }
        return toInsert.length
    }

    /**
     * Appending or inserting fires `afterTextChanged` again, which calls back here. So chunks keep
     * loading until the field passes 10000 characters or both chunk lists run out. After chunks
     * are tried before before chunks.
     */
    private fun loadMoreIfShort() {
        val editable = binding.etContent
        val currentContent = editable.length()
        if (currentContent > 10000) return
        if (appendPendingText()) return
        prependSavedContent()
    }

    /**
     * Returning true consumes the DEL key. That happens only when a select-all selection was
     * deleted together with both chunk lists. Otherwise it returns false and the key acts
     * normally.
     */
    fun handleBackspaceSelection(): Boolean {
        if (selectionActive) {
            val start = binding.etContent.selectionStart
            val end = binding.etContent.selectionEnd
            editTextViewModel.clearBeforeChunks()
            editTextViewModel.clearAfterChunks()
            binding.etContent.text.delete(start, end)
            selectionActive = false
            return true
        }
        return selectionActive
    }

    /**
     * Before chunks are dropped even when the caret is at 0, which matches the menu offering this
     * item whenever before chunks exist.
     */
    private fun deleteToStart() {
        val editor = binding.etContent
        val caret = editor.selectionStart
        editTextViewModel.clearBeforeChunks()
        if (caret > 0) {
            editor.text?.delete(0, caret)
            editor.setSelection(0)
        }
    }

    /**
     * Uses `selectionStart` as the caret, so with a selection the selected text is removed along
     * with everything after it.
     */
    private fun deleteToEnd() {
        val editor = binding.etContent
        val caret = editor.selectionStart
        val total = editor.text?.length ?: 0
        editTextViewModel.clearAfterChunks()
        if (caret < total) {
            editor.text?.delete(caret, total)
        }
    }

    private fun refreshSaveTime(model: ReadFileModel? = fileModel) {
        updateLastSaveLabel(model)
    }

    /**
     * Shows an empty time when no file model is known.
     */
    private fun updateLastSaveLabel(model: ReadFileModel?) {
        binding.tvLastEditTime.text =
            activity.getString(
                R.string.text_last_save_time,
                model?.let { CommonUtils.formatDateTime(it.lastEditTime) }.orEmpty()
            )
    }

    /**
     * Any status other than LOADING, including failures, scrolls to the top, applies the data
     * (ignored when null), refreshes the save label and hides the progress dialog.
     */
    private fun observeViewModel() {
        bindFlow(activity, editTextViewModel.contentState) { status ->
            if (status.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                binding.scrollView.scrollTo(0, 0)
                setLoadedContent(status.data)
                refreshSaveTime()
                hideProgressDialog()
            }
        }
        bindFlow(activity, editTextViewModel.fileModelState) { status ->
            if (status.status != RepStatus.LOADING) {
                refreshSaveTime()
                activity.handleClickToEdit()
            }
        }
    }

    /**
     * Only the text of the pair is used. The watcher is off so the loaded text is not scheduled
     * for saving, though chunk loading still runs from the watcher.
     */
    private fun setLoadedContent(content: Pair<StringBuilder, Int>?) {
        if (content == null) return
        textWatcherEnabled = false
        binding.etContent.setText(content.first.toString())
        binding.etContent.clearFocus()
        activity.updatedContent()
        textWatcherEnabled = true
    }

    private fun registerListeners() {
        binding.etContent.addTextChangedListener(textWatcher)

        // Only a key-down DEL is inspected; every other key falls through to the field.
        binding.etContent.setOnKeyListener { _, keyCode, event ->
            if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                return@setOnKeyListener handleBackspaceSelection()
            }
            false
        }

        // Returns false so the field still handles every touch. The cursor save is posted so it
        // reads the selection after the field has processed the touch-up.
        binding.etContent.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                selectionActive = false
            }
            if (event.action == MotionEvent.ACTION_UP) {
                if (fileModel?.isNeedSaveSrcContentCursorIndex == true) {
                    binding.etContent.post { saveCursorPosition() }
                }
            }
            false
        }

        // Example: last child bottom 3000, view height 1000, `scrollY` 2000 gives diff 0 (exactly
        // at the bottom), so a chunk is appended. At `scrollY` ≤ 0 a chunk is prepended instead.
        binding.scrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            val child = v.getChildAt(v.childCount - 1)
            val diff = child.bottom - (v.height + scrollY)

            if (diff == 0) {
                appendPendingText()
            } else if (scrollY <= 0) {
                prependSavedContent()
            }
        }
    }

    private fun saveCursorPosition() {
        editTextViewModel.syncCursor(fileModel, binding.etContent.selectionStart)
    }

    /**
     * Stamps `lastEditTime`, publishes the caret start to `WorkSelectionHolder`, syncs the cursor
     * for the current file model, then hands the field text to the view model.
     */
    fun saveContent() {
        lastEditTime = System.currentTimeMillis()
        val content = binding.etContent.text.toString()
        val prevPos = binding.etContent.selectionStart
        val currPos = binding.etContent.selectionStart
        WorkSelectionHolder.updateSelectedStart(prevPos)

        editTextViewModel.syncCursor(fileModel, currPos)
        editTextViewModel.saveContent(content, fileModel)
    }

    private fun handleContentChanged(editable: Editable?) {
        // Falls back to the field's own text when the watcher passes no `Editable`.
        val content = editable?.toString() ?: binding.etContent.text?.toString().orEmpty()
        activity.calculateTextDuration()
        activity.handleDocumentContentChanged(content)
    }

    /**
     * Returns true only when a debounced save was waiting. It cancels the queued task and saves
     * now.
     */
    fun flushPendingSave(): Boolean {
        if (pendingSave) {
            pendingSave = false
            binding.etContent.removeCallbacks(saveTask)
            saveContent()
            return true
        }
        return false
    }

    private fun showProgressDialog() {
        activity.showProgressDialog()
    }

    private fun hideProgressDialog() {
        activity.dismissProgressDialog()
    }

    override fun onKeyboardHidden(height: Int) {
    }

    /**
     * Recalculates the duration and writes any debounced save when the keyboard appears.
     */
    override fun onKeyboardShown(height: Int) {
        activity.calculateTextDuration()
        flushPendingSave()
    }

    inner class ActionModeCallback : ActionMode.Callback {

        /**
         * System items are captured before `menu.clear()` and re-added with new orders. The
         * resulting order is copy, the delete items, then cut and paste, with select-all last.
         */
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            val copyItem = menu?.findItem(android.R.id.copy)
            val cutItem = menu?.findItem(android.R.id.cut)
            val pasteItem = menu?.findItem(android.R.id.paste)
            val selectAllItem = menu?.findItem(android.R.id.selectAll)

            menu?.clear()

            addSortedMenuItem(menu, copyItem)
            // Delete-before is offered unless the caret is at the start of the whole text, and
            // delete-after unless it is at its end. An empty field gets neither.
            if (binding.etContent.length() > 0) {
                val caret = binding.etContent.selectionStart
                // Hidden before chunks also count, so the item is offered even at caret 0 when
                // text sits before the field.
                if (caret > 0 || editTextViewModel.hasBeforeChunks()) {
                    menu?.add(0, R.id.menu_delete_before, 2, ResourceUtils.getString4(R.string.text_works_edittextactivitytextsubdelegate_text_002))
                }
                if (caret < binding.etContent.length() || editTextViewModel.hasAfterChunks()) {
                    menu?.add(0, R.id.menu_delete_after, 2, ResourceUtils.getString4(R.string.text_works_edittextactivitytextsubdelegate_text_001))
                }
            }
            addSortedMenuItem(menu, selectAllItem)
            addSortedMenuItem(menu, pasteItem)
            addSortedMenuItem(menu, cutItem)

            return true
        }

        /**
         * Rebuilds the menu on each prepare. The delete items survive only if the create step
         * added them.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            val copyItem = menu?.findItem(android.R.id.copy)
            val cutItem = menu?.findItem(android.R.id.cut)
            val pasteItem = menu?.findItem(android.R.id.paste)
            val selectAllItem = menu?.findItem(android.R.id.selectAll)
            val deleteBeforeItem = menu?.findItem(R.id.menu_delete_before)
            val deleteAfterItem = menu?.findItem(R.id.menu_delete_after)

            menu?.clear()

            // Add standard items in specified order; the delete items are kept if already there
            addSortedMenuItem(menu, copyItem)
            addSortedMenuItem(menu, deleteBeforeItem)
            addSortedMenuItem(menu, deleteAfterItem)

            addSortedMenuItem(menu, selectAllItem)
            addSortedMenuItem(menu, cutItem)
            addSortedMenuItem(menu, pasteItem)

            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return when (item?.itemId) {
                R.id.menu_delete_before -> {
                    deleteToStart()
                    mode?.finish()
                    true
                }

                R.id.menu_delete_after -> {
                    deleteToEnd()
                    mode?.finish()
                    true
                }

                // When select-all is active, the clipboard gets `editTextViewModel.buildFullText`
                // of the selection instead of the raw selected text.
                android.R.id.copy -> {
                    val copiedText: String
                    if (selectionActive) {
                        val start = binding.etContent.selectionStart
                        val end = binding.etContent.selectionEnd
                        val selText = binding.etContent.text.subSequence(start, end).toString()
                        copiedText = editTextViewModel.buildFullText(selText).toString()
                    } else {
                        val start = binding.etContent.selectionStart
                        val end = binding.etContent.selectionEnd
                        copiedText = binding.etContent.text.subSequence(start, end).toString()
                    }
                    selectionActive = false
                    val clipboard =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Copied Text", copiedText)
                    clipboard.setPrimaryClip(clip)
                    mode?.finish()
                    true
                }

                // Like copy, but it also deletes the selection. In select-all mode both chunk
                // lists are cleared before the delete.
                android.R.id.cut -> {
                    val cutText: String
                    if (selectionActive) {
                        val start = binding.etContent.selectionStart
                        val end = binding.etContent.selectionEnd
                        val selText = binding.etContent.text.subSequence(start, end).toString()
                        cutText = editTextViewModel.buildFullText(selText).toString()
                        editTextViewModel.clearBeforeChunks()
                        editTextViewModel.clearAfterChunks()
                        binding.etContent.text.delete(start, end)
                    } else {
                        val start = binding.etContent.selectionStart
                        val end = binding.etContent.selectionEnd
                        cutText = binding.etContent.text.subSequence(start, end).toString()
                        binding.etContent.text.delete(start, end)
                    }
                    selectionActive = false
                    val clipboard =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Copied Text", cutText)
                    clipboard.setPrimaryClip(clip)
                    mode?.finish()
                    true
                }

                android.R.id.selectAll -> {
                    // Above 20000 characters a toast is shown and nothing is selected. Both
                    // branches return true, so the system select-all never runs.
                    if (activity.contentLength > 20000) {
                        ToastUtils.showShortSafe(
                            AppContextHolder.getContext(),
                            ResourceUtils.getString4(R.string.text_works_edittextactivitytextsubdelegate_text_003)
                        )
                    } else {
                        selectionActive = true
                        binding.etContent.selectAll()
                    }
                    true
                }

                else -> false
            }
        }

        /**
         * Null items are skipped. Order values: copy 1, delete items 2, select-all 1000, anything
         * else 3. Items with equal order keep the order they were added in.
         */
        private fun addSortedMenuItem(menu: Menu?, item: MenuItem?) {
            if (item != null) {
                val order = when (item.itemId) {
                    android.R.id.copy -> 1
                    android.R.id.selectAll -> 1000
                    R.id.menu_delete_before, R.id.menu_delete_after -> 2
                    else -> 3
                }
                menu?.add(
                    item.groupId,
                    item.itemId,
                    order,
                    item.title
                )
            }
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // No-op
        }

    }
}

// The page's text length, read as the property this delegate uses.
private val GenerateWordsActivity.contentLength get() = getContentLength()
