/*
 * Keeps a long text in an EditText while showing only part of it: the view model holds chunks of
 * text before and after the visible part, and the editor loads one of them when the scroll view
 * reaches its top or bottom. Each load moves the scroll position so the text the user was reading
 * stays on screen. A custom action-mode menu replaces the system one with copy, delete-before,
 * delete-after, select-all, paste and cut. After select-all, selectMode makes copy, cut and
 * backspace act on the whole document, including the cached chunks. Around programmatic text
 * changes, fileModel.isNeedSaveIsEditedSrcContent is set false and then back to true.
 */
package com.ralrotec.ivoice.works.views.delegate

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.ui.presenter.ActivityPresenter
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.views.activity.EditTextActivity

class EditTextSubDelegate(
    val activity: EditTextActivity,
    private val editType: Int,
    var fileModel: ReadFileModel?
) : ActivityPresenter(
    activity
) {

    /**
     * True only after a select-all that passed the 20000-character limit. It is cleared by a touch
     * down, a consumed backspace, copy and cut.
     */
    private var selectMode = false

    /**
     * Lazy, but init calls bindListeners at once, so the activity's binding must be ready before
     * this delegate is built.
     */
    val binding by lazy { activity.binding }

    val viewModel by lazy { activity.viewModel }

    private val timbreDataManager by lazy { activity.timbreDataManager }

    /**
     * Loads at most one chunk per call, and only when the editor holds 10000 characters or fewer.
     * It tries the after chunk first and prepends only when nothing was appended. The last return
     * has the same effect as falling through.
     */
    fun ensureContentLoaded() {
        if (binding.etContent.length() > 10000) return
        if (appendCachedText()) {
            return
        }
        if (prependCachedText() > 0) return
    }

    /**
     * The pair's second element is ignored. The cursor comes from the view model's contentState
     * instead, and falls back to 0 when it is past the new text. For example, a stored index of
     * 120 with an 80-character text gives a cursor at 0.
     */
    fun setContent(pair: Pair<StringBuilder, *>?) {
        if (pair == null) return
        val content = viewModel.contentState.value?.data
        var sCursorIndex = content?.second ?: 0
        fileModel?.isNeedSaveIsEditedSrcContent = false
        binding.etContent.setText(pair.first.toString())
        binding.etContent.clearFocus()

        val text = binding.etContent.text
        if (sCursorIndex <= (text?.length ?: 0)) {
            binding.etContent.setSelection(sCursorIndex)
        } else {
            binding.etContent.setSelection(0)
        }

        fileModel?.isNeedSaveIsEditedSrcContent = true
    }

    /**
     * Visible characters plus the view model's totalLength. Select-all checks this sum against
     * 20000.
     */
    fun getTotalLength(): Int {
        return (binding.etContent.text?.toString()?.length ?: 0) + viewModel.totalLength
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }

    fun setSelectMode(value: Boolean) {
        selectMode = value
    }

    /**
     * In select mode, deletes the visible selection and drops both chunk lists, then returns true
     * so the key is consumed. Otherwise it returns false (selectMode is false there), and the
     * EditText handles the delete itself.
     */
    fun handleBackspace(): Boolean {
        if (selectMode) {
            val selectionStart = binding.etContent.selectionStart
            val selectionEnd = binding.etContent.selectionEnd
            viewModel.clearBeforeChunks()
            viewModel.clearAfterChunks()
            binding.etContent.text.delete(selectionStart, selectionEnd)
            selectMode = false
            return true
        }
        return selectMode
    }

    /**
     * Inserts the popped chunk at offset 0, then scrolls to the top of the line holding offset
     * chunk.length, where the earlier first character now sits. For example, a 500-character chunk
     * moves the view to the line of offset 500. Returns the inserted length, which is 0 when no
     * chunk is cached.
     */
    fun prependCachedText(): Int {
        val chunk = viewModel.popBeforeChunk()
        fileModel?.isNeedSaveIsEditedSrcContent = false
        if (chunk.isNotEmpty()) {
            binding.scrollView.computeScroll()
            binding.etContent.clearFocus()
            val text = binding.etContent.text
            text?.insert(0, chunk)
            val line = binding.etContent.layout.getLineForOffset(chunk.length)
            val lineScrollY = binding.etContent.layout.getLineTop(line)
            binding.scrollView.scrollY = lineScrollY
            scheduleFocus()
        }
        fileModel?.isNeedSaveIsEditedSrcContent = true
        return chunk.length
    }

    /**
     * Appends the popped chunk, then scrolls to the bottom of the line holding the old end offset.
     * For example, with 3000 characters already shown, it goes to the line of offset 3000. Returns
     * whether anything was added.
     */
    fun appendCachedText(): Boolean {
        val chunk = viewModel.popAfterChunk()
        var appended = false
        fileModel?.isNeedSaveIsEditedSrcContent = false
        if (chunk.isNotEmpty()) {
            binding.scrollView.computeScroll()
            binding.etContent.clearFocus()
            val originalLength = binding.etContent.length()
            binding.etContent.append(chunk)
            val line = binding.etContent.layout.getLineForOffset(originalLength)
            val lineScrollY = binding.etContent.layout.getLineBottom(line)
            binding.scrollView.scrollY = lineScrollY
            scheduleFocus()
            appended = true
        }
        fileModel?.isNeedSaveIsEditedSrcContent = true
        return appended
    }

    /**
     * Runs from the view's message queue after a chunk load. It is skipped once the activity is
     * finishing.
     */
    private val focusRunnable = Runnable {
        if (activity.isFinishing) return@Runnable
        binding.etContent.requestFocus()
    }

    /**
     * Focuses the editor and scrolls so the line holding selectionStart is at the top of the
     * scroll view.
     */
    private val scrollRunnable = Runnable {
        if (activity.isFinishing) return@Runnable
        binding.etContent.apply {
            requestFocus()
            val line = layout.getLineForOffset(selectionStart)
            val lineScrollY = layout.getLineTop(line)
            binding.scrollView.scrollTo(0, lineScrollY)
        }
    }

    /**
     * Listeners are attached at construction. The runnables above are declared earlier, so they
     * are already set by then.
     */
    init {
        bindListeners()
    }

    /**
     * Removing the callback before posting means repeated calls leave only one pending run.
     */
    fun scheduleScroll() {
        binding.etContent.removeCallbacks(scrollRunnable)
        binding.etContent.post(scrollRunnable)
    }

    /**
     * Same pattern as scheduleScroll, so one focus request is pending at most.
     */
    fun scheduleFocus() {
        binding.etContent.removeCallbacks(focusRunnable)
        binding.etContent.post(focusRunnable)
    }

    fun bindListeners() {
        // Only the DEL key's ACTION_DOWN is routed to handleBackspace. Its true result stops the
        // EditText from deleting a character as well.
        binding.etContent.setOnKeyListener { v, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                return@setOnKeyListener handleBackspace()
            }
            false
        }

        // Returning false lets the EditText still handle the touch. The cursor sync is posted so
        // that selectionStart is read after the EditText has moved the cursor for this ACTION_UP.
        binding.etContent.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                selectMode = false
            }
            if (event.action == MotionEvent.ACTION_UP) {
                if (fileModel?.isNeedSaveSrcContentCursorIndex == true) {
                    binding.etContent.post {
                        viewModel.syncCursor(
                            fileModel,
                            binding.etContent.selectionStart
                        )
                    }
                }
            }
            false
        }

        // Separate instances serve text-selection menus and cursor-insertion menus.
        binding.etContent.customSelectionActionModeCallback = EditActionModeCallback()
        binding.etContent.customInsertionActionModeCallback = EditActionModeCallback()
        // diff is 0 when the last child's bottom meets the viewport's bottom. For example, bottom
        // 5000, height 1200 and scrollY 3800 give 0, so a chunk is appended. The bottom check wins
        // when both conditions hold.
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val child = v.getChildAt(v.childCount - 1)
            val diff = child.bottom - (v.height + scrollY)
            if (diff == 0) {
                appendCachedText()
            } else if (scrollY <= 0) {
                prependCachedText()
            }
        })
    }

    /**
     * Drops every cached before-chunk even when the cursor is already at 0, then deletes the
     * visible text before the cursor.
     */
    private fun deleteBeforeCursor() {
        val editText = binding.etContent
        val start = editText.selectionStart
        viewModel.clearBeforeChunks()
        if (start > 0) {
            editText.text?.delete(0, start)
            editText.setSelection(0)
        }
    }

    /**
     * Drops every cached after-chunk, then deletes the visible text from the cursor to the end.
     */
    private fun deleteAfterCursor() {
        val editText = binding.etContent
        val start = editText.selectionStart
        val end = editText.text?.length ?: 0
        viewModel.clearAfterChunks()
        if (start < end) {
            editText.text?.delete(start, end)
        }
    }


    /**
     * Removes pending focus and scroll runnables so none runs after the delegate is destroyed.
     */
    override fun onDestroy() {
        binding.etContent.removeCallbacks(focusRunnable)
        binding.etContent.removeCallbacks(scrollRunnable)
        super.onDestroy()
    }

    /**
     * Rebuilds the menu in both create and prepare. It keeps only the system items it knows and
     * adds the two delete items.
     */
    private inner class EditActionModeCallback : ActionMode.Callback {

        // Re-adds the item with an order that puts copy first and select-all last.
        fun addMenuItem(menu: Menu?, cut: MenuItem?) {
            // Resulting orders: copy 1, either delete item 2, select-all 1000, anything else (cut,
            // paste) 3. Only group, id, order and title are copied over.
            var order = 3
            cut?.itemId?.let {
                when (it) {
                    android.R.id.copy -> {
                        order = 1
                    }

                    R.id.menu_delete_before -> {
                        order = 2
                    }

                    R.id.menu_delete_after -> {
                        order = 2
                    }

                    android.R.id.selectAll -> {
                        order = 1000
                    }

                    else -> {

                    }
                }
            }
            cut?.let {
                menu?.add(cut.groupId, cut.itemId, order, cut.title)
            }
        }

        /**
         * Saves the system items, clears the menu, and re-adds them through addMenuItem. The
         * delete items depend on the cursor's place in the full text. At the absolute start
         * (offset 0, no before chunks) only delete-after is shown, and at the absolute end only
         * delete-before. Elsewhere both are shown, and neither appears when the editor is empty.
         */
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            val copyMenuItem = menu?.findItem(android.R.id.copy)
            val cutMenuItem = menu?.findItem(android.R.id.cut)
            val pasteMenuItem = menu?.findItem(android.R.id.paste)
            val selectAllMenuItem = menu?.findItem(android.R.id.selectAll)
            menu?.clear();
            copyMenuItem?.let {
                menu?.let {
                    addMenuItem(menu, copyMenuItem)
                }
            }

            // The front and end checks use only selectionStart, so a selection starting at 0
            // counts as the front.
            if (binding.etContent.length() > 0) {
                val isFront =
                    binding.etContent.selectionStart == 0 && !viewModel.hasBeforeChunks()
                val isEnd =
                    binding.etContent.selectionStart == (binding.etContent.text?.length ?: 0) && !viewModel.hasAfterChunks()
                if (isFront) {
                    menu?.add(
                        0,
                        R.id.menu_delete_after,
                        2,
                        ResourceUtils.getString4(R.string.text_works_edittextactivitytextsubdelegate_text_001)
                    )
                } else if (isEnd) {
                    menu?.add(
                        0,
                        R.id.menu_delete_before,
                        2,
                        ResourceUtils.getString4(R.string.text_works_edittextactivitytextsubdelegate_text_002)
                    )
                } else {
                    menu?.add(
                        0,
                        R.id.menu_delete_before,
                        2,
                        ResourceUtils.getString4(R.string.text_works_edittextactivitytextsubdelegate_text_002)
                    )
                    menu?.add(
                        0,
                        R.id.menu_delete_after,
                        2,
                        ResourceUtils.getString4(R.string.text_works_edittextactivitytextsubdelegate_text_001)
                    )
                }
            }

            selectAllMenuItem?.let {
                menu?.let {
                    addMenuItem(menu, selectAllMenuItem)
                }
            }

            pasteMenuItem?.let {
                menu?.let {
                    addMenuItem(menu, pasteMenuItem)
                }
            }

            cutMenuItem?.let {
                menu?.let {
                    addMenuItem(menu, cutMenuItem)
                }
            }

            return true
        }

        /**
         * Rebuilds the menu from the items present at this moment. This keeps whichever delete
         * items onCreateActionMode added.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            val copyMenuItem = menu?.findItem(android.R.id.copy)
            val cutMenuItem = menu?.findItem(android.R.id.cut)
            val pasteMenuItem = menu?.findItem(android.R.id.paste)
            val selectAllMenuItem = menu?.findItem(android.R.id.selectAll)

            val menuDeleteBeforeMenuItem = menu?.findItem(R.id.menu_delete_before)
            val menuDeleteAfterMenuItem = menu?.findItem(R.id.menu_delete_after)
            menu?.clear()
            copyMenuItem?.let {
                menu?.let {
                    addMenuItem(menu, copyMenuItem);
                }
            }
            menuDeleteBeforeMenuItem?.let {
                menu?.let {
                    addMenuItem(menu, menuDeleteBeforeMenuItem);
                }
            }
            menuDeleteAfterMenuItem?.let {
                menu?.let {
                    addMenuItem(menu, menuDeleteAfterMenuItem);
                }
            }
            selectAllMenuItem?.let {
                menu?.let {
                    addMenuItem(menu, selectAllMenuItem);
                }
            }
            cutMenuItem?.let {
                menu?.let {
                    addMenuItem(menu, cutMenuItem);
                }
            }
            pasteMenuItem?.let {
                menu?.let {
                    addMenuItem(menu, pasteMenuItem);
                }
            }
            return false
        }

        /**
         * The delete items finish the action mode, but select-all does not, so the menu stays up
         * for the new selection. Unknown ids return false and are left to the system.
         */
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            val id = item?.itemId
            when {
                id == R.id.menu_delete_before -> {
                    deleteBeforeCursor()
                    mode?.finish()
                    return true
                }

                id == R.id.menu_delete_after -> {
                    deleteAfterCursor()
                    mode?.finish()
                    return true
                }

                // Above 20000 total characters only a toast is shown, and select mode is not
                // entered.
                id == android.R.id.selectAll -> {
                    if (getTotalLength() > 20000) {
                        ToastUtils.showShortSafe(
                            AppContextHolder.getAppContext(),
                            ResourceUtils.getString4(R.string.text_works_edittextactivitytextsubdelegate_text_003)
                        )
                    } else {
                        setSelectMode(true)
                        binding.etContent.selectAll()
                    }
                    return true
                }

                // In select mode, the visible selection goes through buildFullText so the copied
                // text can include the cached chunks. Either way, selectMode is cleared before the
                // clipboard is set.
                id == android.R.id.copy -> {
                    val copiedText: String
                    if (isSelectMode()) {//选择了全选
                        val start = binding.etContent.selectionStart
                        val end = binding.etContent.selectionEnd
                        val editable = binding.etContent.text
                        val text =
                            viewModel.buildFullText(editable.subSequence(start, end).toString())
                                .toString()
                        copiedText = text
                    } else {
                        val start = binding.etContent.selectionStart
                        val end = binding.etContent.selectionEnd
                        val editable = binding.etContent.text
                        val text = editable.subSequence(start, end).toString()
                        copiedText = text
                    }
                    setSelectMode(false)
                    val clipboard =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip: ClipData = ClipData.newPlainText("Copied Text", copiedText)
                    clipboard.setPrimaryClip(clip)
                    mode?.finish()
                    return true
                }

                // Like copy, but it also deletes the visible selection. In select mode it first
                // drops both chunk lists, so the whole document is removed.
                id == android.R.id.cut -> {
                    val copiedText: String
                    if (isSelectMode()) {//选择了全选
                        val start = binding.etContent.selectionStart
                        val end = binding.etContent.selectionEnd
                        val editable = binding.etContent.text
                        val text =
                            viewModel.buildFullText(editable.subSequence(start, end).toString())
                                .toString()
                        copiedText = text
                        viewModel.clearBeforeChunks()
                        viewModel.clearAfterChunks()
                        binding.etContent.text.delete(start, end)
                    } else {
                        val start = binding.etContent.selectionStart
                        val end = binding.etContent.selectionEnd
                        val editable = binding.etContent.text
                        val text = editable.subSequence(start, end).toString()
                        copiedText = text
                        binding.etContent.text.delete(start, end)
                    }
                    setSelectMode(false)
                    val clipboard =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip: ClipData = ClipData.newPlainText("Copied Text", copiedText)
                    clipboard.setPrimaryClip(clip)
                    mode?.finish()
                    return true
                }

                else -> {
                    return false
                }
            }
        }

        /**
         * selectMode is not reset here, so it stays set after the menu closes until a touch down,
         * backspace, copy or cut clears it.
         */
        override fun onDestroyActionMode(mode: ActionMode?) {

        }

    }
}
