/*
 * Keeps an EditText inside a NestedScrollView in step with a view model that holds the text not
 * yet loaded before and after the visible part. Scrolling to the bottom pulls the back text in,
 * and scrolling to the top pulls the front text in, while the reading position is kept. A custom
 * action-mode callback reorders the text menu and adds "delete before" and "delete after" items.
 * The selectAllActive flag lets select-all, copy, cut and DEL also act on the unloaded text. Focus
 * and scroll jobs are posted to the EditText's queue and removed in onDestroy.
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
import android.view.View
import androidx.core.widget.NestedScrollView
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreViewModel
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.viewmodel.EditTextViewModel
import com.ralrotec.ivoice.works.views.activity.EditTextActivity
import ec.ActivityDelegate
import app.common.AppContextHolder
import app.ui.binding3.ActivityEditTextBinding as EditTextBinding

/**
 * readFileModel may be null; every use goes through ?., so cursor saving and edit-flag toggling
 * are then skipped.
 */
class EditTextActivityTextSubDelegate(
    val activity: EditTextActivity,
    private val index: Int,
    private var readFileModel: ReadFileModel?
) : ActivityDelegate(activity) {

    /**
     * init reads this at construction, so activity.binding must already be set when the delegate
     * is created.
     */
    val binding: EditTextBinding by lazy {
        activity.binding
    }

    val viewModel: EditTextViewModel by lazy {
        activity.viewModel
    }

    private val timbreDataManager: TimbreViewModel by lazy {
        activity.timbreDataManager
    }

    /**
     * One instance is used for the selection menu and another for the insertion menu, so a bare
     * cursor also gets the delete items.
     */
    inner class SelectionActionCallback : ActionMode.Callback {
        /**
         * Default items are taken out and added back through addMenuItem, so they show as copy(1),
         * delete(2), paste and cut(3), then select-all(1000). Delete items are added only when the
         * field has text. With the cursor at 0 and no front text, only "delete after" is added.
         * With the cursor at the text end and no back text, only "delete before" is added.
         */
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // 获取默认的Menu Items
            val copyItem = menu?.findItem(android.R.id.copy)
            val cutItem = menu?.findItem(android.R.id.cut)
            val pasteItem = menu?.findItem(android.R.id.paste)
            val selectAllItem = menu?.findItem(android.R.id.selectAll)

            // 清空Menu，之后添加我们自定义处理，
            menu?.clear()

            // 根据给定的顺序添加意见到Menu
            addMenuItem(menu, copyItem)
            if (binding.etContent.length() > 0) {
                val isFirstSelected =
                    binding.etContent.selectionStart == 0 && !viewModel.hasFrontContent()
                val isLastSelected =
                    binding.etContent.selectionStart == (binding.etContent.text?.length
                        ?: 0) && !viewModel.hasBackContent()
                if (isFirstSelected) {
                    menu?.add(0, R.id.menu_delete_after, 2, "删除后面所有")
                } else if (isLastSelected) {
                    menu?.add(0, R.id.menu_delete_before, 2, "删除前面所有")
                } else {
                    menu?.add(0, R.id.menu_delete_before, 2, "删除前面所有")
                    menu?.add(0, R.id.menu_delete_after, 2, "删除后面所有")
                }
            }
            addMenuItem(menu, selectAllItem)
            addMenuItem(menu, pasteItem)
            addMenuItem(menu, cutItem)
            return true
        }

        /**
         * Rebuilds the menu with the same orders; an item that was not in the menu before stays
         * absent.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            val copyItem = menu?.findItem(android.R.id.copy)
            val cutItem = menu?.findItem(android.R.id.cut)
            val pasteItem = menu?.findItem(android.R.id.paste)
            val selectAllItem = menu?.findItem(android.R.id.selectAll)
            val deleteBeforeItem = menu?.findItem(R.id.menu_delete_before)
            val deleteAfterItem = menu?.findItem(R.id.menu_delete_after)

            // 清空Menu，之后添加我们自定义处理，
            menu?.clear()

            addMenuItem(menu, copyItem)
            addMenuItem(menu, deleteBeforeItem)
            addMenuItem(menu, deleteAfterItem)
            addMenuItem(menu, selectAllItem)
            addMenuItem(menu, cutItem)
            addMenuItem(menu, pasteItem)
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when (item?.itemId) {
                R.id.menu_delete_before -> {
                    deleteBeforeSelection()
                    mode?.finish()
                    return true
                }

                R.id.menu_delete_after -> {
                    deleteAfterSelection()
                    mode?.finish()
                    return true
                }

                android.R.id.selectAll -> {
                    // The limit counts loaded and unloaded text. For example, 15000 chars in the
                    // field plus 6000 unloaded gives 21000, so a toast shows and the selection is
                    // left unchanged.
                    if (getTotalLength() > 20000) {
                        ToastUtils.show(
                            AppContextHolder.getContext(),
                            "选中文本内容过大"
                        )
                    } else {
                        // The flag is set before selectAll so that copy, cut and DEL treat the
                        // selection as covering the unloaded front and back text too.
                        selectAllActive = true
                        binding.etContent.selectAll()
                    }
                    return true
                }

                android.R.id.copy -> {
                    // 全选时复制的内容包含尚未加载到输入框的前后文本
                    val selectedText: String = if (selectAllActive) {
                        var start = binding.etContent.selectionStart
                        var end = binding.etContent.selectionEnd
                        val tmpText =
                            binding.etContent.text.subSequence(start, end)
                                .toString()
                        viewModel.appendFrontAndBackContent(tmpText).toString()
                    } else {
                        var start = binding.etContent.selectionStart
                        var end = binding.etContent.selectionEnd
                        binding.etContent.text.subSequence(start, end)
                            .toString()
                    }
                    // The flag is cleared after each copy, whichever branch ran.
                    selectAllActive = false

                    val clipboardManager =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("Copied Text", selectedText)
                    clipboardManager.setPrimaryClip(clipData)
                    mode?.finish()
                    return true
                }

                android.R.id.cut -> {
                    val selectedText: String
                    // With select-all active, the clipboard gets the full text. The unloaded parts
                    // are then cleared and the selection is removed from the field, which leaves
                    // the document empty.
                    if (selectAllActive) {
                        var start = binding.etContent.selectionStart
                        var end = binding.etContent.selectionEnd
                        selectedText =
                            viewModel.appendFrontAndBackContent(
                                binding.etContent.text.subSequence(start, end).toString()
                            )
                                .toString()
                        viewModel.clearFrontContent()
                        viewModel.clearBackContent()
                        binding.etContent.text.delete(start, end)
                    } else {
                        var start = binding.etContent.selectionStart
                        var end = binding.etContent.selectionEnd
                        selectedText =
                            binding.etContent.text.subSequence(start, end).toString()
                        binding.etContent.text.delete(start, end)
                    }
                    selectAllActive = false

                    val clipboardManager =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                    val clipData = ClipData.newPlainText("Copied Text", selectedText)
                    clipboardManager.setPrimaryClip(clipData)
                    mode?.finish()
                    return true
                }

            }
            // Ids not handled above return false, so this callback leaves them alone.
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {

        }

        /**
         * Null items are skipped. The order value alone decides the menu position, not the order
         * of the add calls.
         */
        fun addMenuItem(menu: Menu?, item: MenuItem?) {
            if (item != null) {
                val order = when (item.itemId) {
                    android.R.id.copy -> 1
                    R.id.menu_delete_before, R.id.menu_delete_after -> 2
                    android.R.id.selectAll -> 1000
                    else -> 3
                }
                menu?.add(item.groupId, item.itemId, order, item.title)
            }
        }
    }

    /**
     * Set only by the select-all item. It is cleared on touch down and after copy, cut or DEL.
     */
    var selectAllActive = false

    /**
     * The callbacks and listeners are attached once, at construction.
     */
    init {
        binding.etContent.customSelectionActionModeCallback = SelectionActionCallback()
        binding.etContent.customInsertionActionModeCallback = SelectionActionCallback()
        setupListeners()
    }

    private fun deleteAfterSelection() {
        deleteToEnd()
    }

    private fun deleteBeforeSelection() {
        deleteToStart()
    }

    /**
     * The runnables are kept as fields so the same instance can be removed before reposting and
     * again in onDestroy.
     */
    private val focusRunnable = Runnable { requestEditFocus() }
    private val scrollRunnable = Runnable { scrollToCursorLine() }

    /**
     * ACTION_DOWN clears select-all because a new touch changes the selection. The save on
     * ACTION_UP is posted so that selectionStart already reflects the tap. Returning false lets
     * the EditText still handle the touch.
     */
    private fun onEditTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            selectAllActive = false
        }
        if (motionEvent.action == MotionEvent.ACTION_UP && readFileModel?.isNeedSaveSrcContentCursorIndex == true) {
            binding.etContent.post {
                saveCursorIndex()
            }
        }
        return false
    }

    private fun saveCursorIndex() {
        viewModel.saveCursorIndex(readFileModel, binding.etContent.selectionStart)
    }

    /**
     * diff is zero when the bottom is reached. For example, child bottom 3000, height 1000 and
     * scrollY 2000 give 0, so text is appended. The top is checked only when the view is not at
     * the bottom.
     */
    private fun onScrollChanged(
        view: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // 滚到底部时追加后面的内容，滚到顶部时插入前面的内容
        val child = view.getChildAt(view.childCount - 1)
        val diff = (child.bottom - (view.height + scrollY))
        if (diff == 0) {
            appendSourceContent()
        } else {
            if (scrollY <= 0) {
                prependContent()
            }
        }
    }

    private fun requestEditFocus() {
        if (activity.isFinishing) return
        binding.etContent.requestFocus()
    }

    /**
     * Scrolls so that the top of the cursor's line sits at the top of the scroll view.
     */
    private fun scrollToCursorLine() {
        if (activity.isFinishing) return
        val editText = binding.etContent
        editText.requestFocus()
        val cursorPosition = editText.selectionStart
        binding.nestedScrollView.scrollTo(
            0,
            editText.layout.getLineTop(editText.layout.getLineForOffset(cursorPosition))
        )
    }

    /**
     * The edited flag is false while text is appended by code, then set back to true. The old
     * length marks the join point, and the view scrolls to the bottom of that line, so the text
     * already read stays just above. Returns true only if back text was appended.
     */
    fun appendSourceContent(): Boolean {
        val srcContent = viewModel.takeBackContent()
        var result = false
        readFileModel?.setNeedSaveIsEditedSrcContent(false)
        if (srcContent.isNotEmpty()) {
            binding.nestedScrollView.computeScroll()
            binding.etContent.clearFocus()
            val selectionStart = binding.etContent.length()
            binding.etContent.append(srcContent)
            val line =
                binding.etContent.layout.getLineForOffset(selectionStart)
            val lineTop = binding.etContent.layout.getLineBottom(line)
            binding.nestedScrollView.scrollY = lineTop
            postFocusRequest()
            result = true
        }
        readFileModel?.setNeedSaveIsEditedSrcContent(true)
        return result
    }

    /**
     * When the field holds at most 10000 chars, back text is tried first; front text is loaded
     * only if nothing was appended.
     */
    fun fillContentIfShort() {
        if (binding.etContent.length() <= 10000) {
            if (!appendSourceContent()) {
                prependContent()
            }
        }
    }

    /**
     * Called for DEL. It clears both unloaded parts and the selected range, then returns true so
     * the key event is consumed.
     */
    fun deleteSelectionIfActive(): Boolean {
        if (selectAllActive) {
            val start = binding.etContent.selectionStart ?: 0
            val end = binding.etContent.selectionEnd ?: 0
            viewModel.clearFrontContent()
            viewModel.clearBackContent()
            binding.etContent.text.delete(start, end)
            selectAllActive = false
            return true
        }
        return false
    }

    /**
     * Deletes from selectionStart to the end and drops the unloaded back text. The guard skips an
     * empty range.
     */
    fun deleteToEnd() {
        val selectionEnd = binding.etContent.selectionStart ?: 0
        val textLength = binding.etContent.text?.length ?: 0
        viewModel.clearBackContent()
        if (selectionEnd < textLength) {
            binding.etContent.text?.delete(selectionEnd, textLength)
        }
    }

    /**
     * Deletes [0, selectionStart) and the unloaded front text, then moves the cursor to 0.
     */
    fun deleteToStart() {
        val selectionEnd = binding.etContent.selectionStart ?: 0
        viewModel.clearFrontContent()
        if (selectionEnd > 0) {
            binding.etContent.text?.delete(0, selectionEnd)
            binding.etContent.setSelection(0)
        }
    }

    /**
     * The total is the loaded length plus the view model's unloaded length. select-all checks it
     * against the limit.
     */
    fun getTotalLength(): Int {
        return (binding.etContent.text?.toString()?.length ?: 0) + viewModel.unloadedLength()
    }

    fun setupListeners() {
        // Only a DEL key-down while select-all is active is consumed; every other key returns
        // false.
        binding.etContent.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    return@setOnKeyListener deleteSelectionIfActive()
                }
            }
            false
        }
        binding.etContent.setOnTouchListener { view, motionEvent -> onEditTouch(view, motionEvent) }
        binding.nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(
                view,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        })
    }

    /**
     * After inserting at 0, the old first character sits at offset tmpText.length. Scrolling to
     * the top of its line keeps the same text in view. Returns the inserted length, or 0 when
     * there was nothing to insert.
     */
    fun prependContent(): Int {
        val tmpText = viewModel.takeFrontContent()
        readFileModel?.setNeedSaveIsEditedSrcContent(false)
        if (tmpText.isNotEmpty()) {
            binding.nestedScrollView.computeScroll()
            binding.etContent.clearFocus()
            binding.etContent.text?.insert(0, tmpText)
            val line =
                binding.etContent.layout.getLineForOffset(tmpText.length)
            val lineTop = binding.etContent.layout.getLineTop(line)
            binding.nestedScrollView.scrollY = lineTop
            postFocusRequest()
        }
        readFileModel?.setNeedSaveIsEditedSrcContent(true)
        return tmpText.length
    }

    /**
     * The cursor position comes from the view model's previous state, not from current. If it is
     * past the new length, it falls back to 0: a previous 500 with a new text of 300 chars gives
     * 0.
     */
    fun setContentFromPair(current: Pair<StringBuilder, Number>?) {
        if (current == null) return
        val previous = viewModel.contentState().value.getData()
        val nextSelection = previous?.second?.toInt() ?: 0

        readFileModel?.setNeedSaveIsEditedSrcContent(false)
        binding.etContent.setText(current.first.toString())
        binding.etContent.clearFocus()
        if (nextSelection <= (binding.etContent.text?.length ?: 0)) {
            binding.etContent.setSelection(nextSelection)
        } else {
            binding.etContent.setSelection(0)
        }
        readFileModel?.setNeedSaveIsEditedSrcContent(true)
    }

    /**
     * Removing before posting keeps at most one focus request queued.
     */
    fun postFocusRequest() {
        binding.etContent.removeCallbacks(focusRunnable)
        binding.etContent.post(focusRunnable)
    }

    fun postScrollRequest() {
        binding.etContent.removeCallbacks(scrollRunnable)
        binding.etContent.post(scrollRunnable)
    }

    /**
     * Pending focus and scroll jobs are removed so they do not run after destroy.
     */
    override fun onDestroy() {
        binding.etContent.removeCallbacks(focusRunnable)
        binding.etContent.removeCallbacks(scrollRunnable)
        super.onDestroy()
    }
}
