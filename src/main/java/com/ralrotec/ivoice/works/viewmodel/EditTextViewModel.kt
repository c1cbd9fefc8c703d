/*
 * Splits a long text into fixed-size chunks so that only the chunk holding the cursor sits in the
 * editor, while the text before it stays in beforeChunks and the text after it in afterChunks.
 * initContent and recoverSrcContent clear the chunk state, place the cursor's chunk into
 * contentState, and let the screen pull neighbouring chunks with popBeforeChunk and popAfterChunk.
 * buildFullText joins the chunks back around the edited text. saveContent then writes that text as
 * a new or updated file and reports the outcome through fileModelState. totalLength and
 * beforeLength must be lowered whenever a chunk is popped or cleared.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.viewModelScope
import app.common.ResourceUtils
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.WorkSelectionHolder
import com.dorvinia.cylavik.lzlogan.Logz
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import video.task.LazyVideoTaskService
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class EditTextViewModel : RepositoryViewModel() {
    /**
     * Each chunk holds up to 20000 characters, so a cursor index of 45000 falls in chunk 2, at
     * offset 5000 inside it.
     */
    private val CHUNK_SIZE = 20000
    /**
     * Starts at the full text length and drops by every chunk popped or cleared, so it counts the
     * characters still held in the chunk lists.
     */
    var totalLength = 0
    /**
     * Sum of the lengths in beforeChunks, used by syncCursor to turn an editor-local cursor into
     * an index in the whole text.
     */
    private var beforeLength = 0

    /**
     * Written from IO coroutines and from syncCursor callers; it holds the editor-local offset
     * after a load and an absolute index after syncCursor.
     */
    @Volatile
    var cursorPosition = 0

    /**
     * beforeChunks keeps text order, so its last element is the one next to the editor;
     * afterChunks' first element is the one next to it.
     */
    val beforeChunks = ArrayList<String>()
    val afterChunks = ArrayList<String>()

    /**
     * 初始内容状态流
     */
    val contentState by lazy {
        MutableStateFlow<Repository2<Pair<StringBuilder, Int>>>(Repository2.empty())
    }

    /**
     * 保存文件状态流
     */
    val fileModelState by lazy {
        MutableStateFlow<Repository2<ReadFileModel>>(Repository2.empty())
    }

    /**
     * 初始化内容
     */
    fun initContent(isGenerateWordsActivity: Boolean = false, readFile: ReadFileModel?) {
        // Loading is published before the coroutine starts, so observers see it at once.
        contentState.value = Repository2.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // Chunks from an earlier load are cleared before new ones are added, otherwise they
            // would be mixed into the lists.
            withContext(Dispatchers.Main) { resetState() }
            cursorPosition = 0
            var cursorIndex = 0
            // A selection from WorkSelectionHolder wins; otherwise the file's saved cursor is
            // used, or 0 when it has last content or the screen generates words.
            if (WorkSelectionHolder.getSelectedIndex() != NOT_FOUND) {
                cursorIndex = WorkSelectionHolder.getSelectedIndex()
            } else if (!isGenerateWordsActivity) {
                //生成说话页面不从读取的模型中获取索引
                cursorIndex =
                    if (readFile?.isHasLastContent() == true) 0 else readFile?.srcContentCursor ?: 0
            }

            val content = readFile?.contentText?.toString() ?: ""

            // 边界校验
            if (cursorIndex !in 0..content.length) {
                cursorIndex = 0
            }

            totalLength = content.length
            // The last chunk may be shorter; empty content gives no chunks, and popAfterChunk then
            // yields "".
            val chunks = if (content.isNotEmpty()) content.chunked(CHUNK_SIZE) else emptyList()
            val visibleText = loadVisibleText(cursorIndex, chunks)
            contentState.value = Repository2.success(Pair(StringBuilder(visibleText), cursorPosition))
        }

    }

    private fun loadVisibleText(cursorIndex: Int, chunks: List<String>): String {
        // If the index is exactly the end of a text whose length is a multiple of CHUNK_SIZE,
        // centerChunk equals chunks.size, so the else branch loads the first chunk and
        // cursorPosition is 0.
        val centerChunk = cursorIndex / CHUNK_SIZE
        cursorPosition = cursorIndex - centerChunk * CHUNK_SIZE
        return when {
            centerChunk == 0 -> {
                afterChunks.addAll(chunks)
                popAfterChunk()
            }

            centerChunk < chunks.size -> {
                beforeChunks.addAll(chunks.subList(0, centerChunk))
                // beforeLength is only set here; when centerChunk is 0 it keeps the 0 from the
                // reset.
                beforeLength = beforeChunks.sumOf { it.length }
                afterChunks.addAll(chunks.subList(centerChunk, chunks.size))
                popAfterChunk()
            }

            else -> {
                afterChunks.addAll(chunks)
                popAfterChunk()
            }
        }
    }

    // 安全获取中心块
    fun popAfterChunk(): String {
        return popChunk(afterChunks)
    }

    fun popBeforeChunk(): String {
        return popChunk(beforeChunks)
    }

    // 安全获取中心块
    fun popChunk(list: MutableList<String>): String {
        // The before list is popped from its end and lowers both counters; any other list is taken
        // from its front and lowers only totalLength; an empty list gives "".
        return if (list == beforeChunks) {
            beforeChunks.lastOrNull()?.also {
                totalLength -= it.length
                beforeLength -= it.length
                beforeChunks.removeAt(beforeChunks.lastIndex)
            } ?: ""
        } else {
            afterChunks.firstOrNull()?.also {
                totalLength -= it.length
                afterChunks.removeAt(0)
            }
        } ?: ""
    }

    fun hasBeforeChunks(): Boolean {
        return beforeChunks.isNotEmpty()
    }

    fun hasAfterChunks(): Boolean {
        return afterChunks.isNotEmpty()
    }

    /**
     * 子线程中合并字符串，因为用户会手动删除或者增加字符，所以这里拿传进来的 text 拼接
     */
    fun buildFullText(etContent: String): StringBuilder {
        // Joins the pieces in document order, using the editor's current text for the middle
        // chunk.
        return StringBuilder().apply {
            beforeChunks.forEach { append(it) }
            append(etContent)
            afterChunks.forEach { append(it) }
        }
    }

    fun syncCursor(readFileModel: ReadFileModel?, localVisibleTextCursor: Int) {
        // Acts only when the model asks for it and the position changed; a local 300 with two
        // before chunks stores 40300, and the flag is cleared so the cursor is stored only once.
        if (readFileModel?.isNeedSaveSrcContentCursorIndex() == true && cursorPosition != localVisibleTextCursor) {
            cursorPosition = localVisibleTextCursor + beforeLength
            readFileModel.srcContentCursor = cursorPosition
            readFileModel.setNeedSaveSrcContentCursorIndex(false)
        }
    }

    fun saveContent(edTextViewText: String, fileModel: ReadFileModel?) {
        Logz.i("tvSave2 saveContent")
        fileModelState.value = Repository2.loading()
        // The chunk lists are read on the IO thread while the join runs.
        viewModelScope.launch(Dispatchers.IO) {
            // 在协程内完成耗时操作
            val fullText = buildFullText(edTextViewText)
            handleFileModel(fullText, fileModel)
        }

    }

    private suspend fun handleFileModel(
        fullText: StringBuilder,
        readFileModel: ReadFileModel?
    ) {
        // A null model or an empty fileType is handled as a new text and written as a new file
        // named from a string resource.
        if (readFileModel == null || readFileModel.fileType.isEmpty()) {
            // 新建文件（这里不是新文件，而是一个新写的文案，没保存过的）
            var newFilePath =""
            // A failure is reported as failure instead of success.
            runCatching {
                newFilePath = FilePickerUtils.createTextFile(
                    ResourceUtils.getString(R.string.text_works_edittextviewmodel_text_001),
                    fullText.toString(),
                    false
                )
            }.onFailure {
                Logz.tag("EditTextViewModel").i("createTextFile failed: ${it.message}")
                fileModelState.value = Repository2.failure(it)
                // Returning here means no success is sent after the failure.
                return
            }
            // A model with an empty fileType is reused; only a null model is rebuilt from the new
            // path.
            val newReadFile = readFileModel ?: ReadFileModel.fromPath(newFilePath)
            if (newFilePath.isNotEmpty()) {
                newReadFile.lastEditTime = System.currentTimeMillis()
                Logz.tag("EditTextViewModel").i(
                    ResourceUtils.getString(
                        R.string.text_works_edittextviewmodel_text_002,
                        newReadFile.fileName,
                        newReadFile.srcContentPath
                    )
                )
                // The log above runs first, so it shows the previous srcContentPath.
                newReadFile.srcContentPath = newFilePath
            }
            // Success is sent even when createTextFile returned an empty path.
            fileModelState.value = Repository2.success(newReadFile)
        } else {
            // 更新文件
            val lastEditFilePath = readFileModel.srcContentPath ?: ""
            var savedFilePath = ""
            runCatching {
                savedFilePath = FilePickerUtils.updateTextFile(lastEditFilePath, readFileModel.fileName, fullText)
            }.onFailure {
                Logz.tag("EditTextViewModel").i("updateTextFile failed: ${it.message}")
                fileModelState.value = Repository2.failure(it)
                return
            }
            // Only a non-empty saved path updates the edit time, content path, summary and cursor,
            // and hands the model to LazyVideoTaskService.
            if (savedFilePath.isNotEmpty()) {
                readFileModel.lastEditTime = System.currentTimeMillis()
                readFileModel.lastContentPath = savedFilePath
                readFileModel.simpleContent = FilePickerUtils.toSimpleContent(fullText.toString())

                if (cursorPosition >= 0) {
                    readFileModel.srcContentCursor = cursorPosition
                }

                LazyVideoTaskService.processFile(readFileModel)
            }
            Logz.tag("EditTextViewModel").i("fileName: ${readFileModel.fileName}, lastEditFilePath: $savedFilePath")
            fileModelState.value = Repository2.success(readFileModel)
        }
    }

    /**
     * cursorPosition is not touched here; initContent sets it to 0 separately.
     */
    private fun resetState() {
        beforeChunks.clear()
        afterChunks.clear()
        totalLength = 0
        beforeLength = 0
    }

    /**
     * When before chunks exist, the prefix comes from the first one, which is the start of the
     * whole text, not from the editor.
     */
    fun takeTextPrefix(currentContent: String, maxLength: Int = 5): String {
        return when {
            // 边界检查：负数或0长度
            maxLength <= 0 -> ""
            // 优先从 beforeChunk 取值
            hasBeforeChunks() -> beforeChunks.firstOrNull()?.take(maxLength) ?: ""
            // 其次从当前内容取值
            else -> currentContent.take(maxLength)
        }
    }

    fun clearBeforeChunks() {
        // Both counters are lowered by the removed characters before the list is emptied.
        totalLength -= beforeChunks.sumOf { it.length }
        beforeLength -= beforeChunks.sumOf { it.length }
        beforeChunks.clear()
    }

    fun clearAfterChunks() {
        totalLength -= afterChunks.sumOf { it.length }
        afterChunks.clear()
    }

    fun recoverSrcContent(readFileModel: ReadFileModel) {
        // Reloads the source text at its saved cursor, then drops the last-edit data and sets the
        // flags so that the next syncCursor saves the cursor again.
        viewModelScope.launch(Dispatchers.IO) {
            val content = readFileModel.srcContentText
            val cursorIndex = readFileModel.srcContentCursor
            // 重置状态
            cursorPosition = 0
            totalLength = content.length
            beforeChunks.clear()
            afterChunks.clear()

            // 分块
            val chunks = content.chunked(CHUNK_SIZE)

            // 构建可见文本
            val visibleText = loadVisibleText(cursorIndex, chunks)
            readFileModel.lastContentPath = ""
            readFileModel.lastEditTime = 0
            readFileModel.setNeedSaveSrcContentCursorIndex(true)
            readFileModel.setNeedSaveIsEditedSrcContent(true)
            readFileModel.isEditedSrcContent = false

            contentState.value =
                Repository2.success(Pair(StringBuilder(visibleText), cursorPosition))
        }
    }

    /** The whole text: the chunks around the editor joined with the editor's text. */
    fun buildContent(etContent: String): StringBuilder = buildFullText(etContent)

    /** A file name from the start of the text, as takeTextPrefix gives it. */
    fun generateFileName(currentContent: String): String = takeTextPrefix(currentContent)

    /** The characters held outside the editor, in the chunks before and after it. */
    fun attachmentLength(): Int = beforeChunks.sumOf { it.length } + afterChunks.sumOf { it.length }

    fun loadDocument(isGenerateWordsActivity: Boolean, readFile: ReadFileModel?) =
        initContent(isGenerateWordsActivity, readFile)

    companion object {
        // getSelectedIndex is compared against -1; any other value is used as the cursor index.
        private const val NOT_FOUND = -1
    }
}
