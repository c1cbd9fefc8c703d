/*
 * Runs a bottom panel where the user types speech text for a character, capped at 100 code points
 * and 2 line breaks, then asks for AI text, synthesizes it or dismisses the panel. Typed input
 * passes first through the length filter, then the TextWatcher, which strips leading whitespace
 * and calls refreshInputState to repaint the background, counter and buttons. The host calls
 * showInput, bindCharacter and setSynthesizePoints, and brackets AI generation with
 * startGenerating and then finishGenerating or endGenerating; results return through Listener.
 * Inset and keyboard-animation callbacks keep the panel above the keyboard or navigation bar, and
 * dismiss it when a keyboard that was shown closes. isGenerating blocks actions and repaints, and
 * suppressTextChange keeps programmatic edits out of the watcher.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import audio.MagicColorUtils
import com.bumptech.glide.Glide
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.CharacterDetailActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.timbre.binding.CharacterInputBinding
import app.ui.drawable.GradientBorderDrawable
import app.ui.presenter.ActivityPresenter
import kotlin.math.max

/**
 * Handles the speech text input panel on the character detail screen.
 */
class CharacterDetailInputDelegate(
    private val mActivity: CharacterDetailActivity,
    private val binding: CharacterInputBinding,
    private val mCallback: Listener,
) : ActivityPresenter(mActivity) {

    /**
     * onSynthesize receives non-blank text after the panel is already hidden, and onDismiss
     * receives the text as it was just before hiding.
     */
    interface Listener {
        fun onAiClick()
        fun onSynthesize(inputText: String)
        fun onDismiss(currentText: String)
    }

    private val mGlideRequestManager = Glide.with(mActivity)
    /**
     * While true, AI and synthesize clicks are ignored and refreshInputState returns early, so the
     * generating look set by startGenerating is not undone by text or focus events.
     */
    private var isGenerating = false
    /**
     * True from onPrepare of a keyboard animation until its onEnd; meanwhile the apply-insets
     * listener only records lastInsets and onProgress drives the padding.
     */
    private var imeAnimating = false
    /**
     * Null hides the points icon and label on the synthesize button.
     */
    private var synthesizePoints: Int? = null
    /**
     * Set around programmatic edits so afterTextChanged does nothing, which also stops the delete
     * in stripLeadingWhitespace from re-entering it.
     */
    private var suppressTextChange = false
    /**
     * Becomes true once the keyboard is seen visible while the panel shows; a later hidden
     * keyboard then dismisses the panel. It is reset on show so the first inset pass, before the
     * keyboard rises, does not dismiss.
     */
    private var imeShown = false
    /**
     * Set by bindCharacter; false hides the AI button and ignores its clicks.
     */
    private var supportsCopywriting = true
    private val mImageLoaderOptions = ImageLoaderOptions.Builder()
        .placeholder(R.drawable.icon_timbre_detail_image_placeholder)
        .error(R.drawable.icon_timbre_detail_image_placeholder)
        .centerCrop().circleCrop().build()
    /**
     * Latest insets seen, used by onEnd when the root has no window insets; cleared in hideInput.
     */
    private var lastInsets: WindowInsetsCompat? = null

    /**
     * Created on first use; the backgrounds differ only in stroke colour, the enabled synthesize
     * one having a stronger alpha.
     */
    private val aiBackground by lazy { createDrawable(0x0FFFFFFF) }
    private val closeBackground by lazy { createDrawable(0x0FFFFFFF) }
    private val synthesizeDisabledBackground by lazy { createDrawable(0x0FFFFFFF) }
    private val synthesizeEnabledBackground by lazy { createDrawable(0x1FFFFFFF) }

    /**
     * Created disabled and enabled only while the panel is visible, so Back closes the panel
     * instead of leaving the screen.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            dismissInput()
        }
    }

    init {
        binding.pagInputThinking.applyGeneratingAnimation()
        binding.etInput.filters = arrayOf(createLengthFilter())
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Blank start text left by edits the filter cannot see, such as deleting the first
            // word, is removed here before the UI is repainted.
            override fun afterTextChanged(editable: Editable?) {
                if (suppressTextChange) return
                stripLeadingWhitespace(editable)
                refreshInputState()
            }
        })
        // Focus alone switches the field background to the filled style, even with no text.
        binding.etInput.setOnFocusChangeListener { _, _ -> refreshInputState() }
        binding.layoutInputAi.background = aiBackground
        binding.layoutInputClose.background = closeBackground

        binding.layoutInputAi.setDebouncedClickListener {
            if (supportsCopywriting && !isGenerating) {
                mCallback.onAiClick()
            }
        }
        binding.layoutInputClose.setDebouncedClickListener {
            dismissInput()
        }
        // Any release above the avatar's top edge dismisses the panel; returning true consumes
        // every touch so nothing behind the panel receives it.
        binding.root.setOnTouchListener { _, event ->
            if (event.action == android.view.MotionEvent.ACTION_UP &&
                event.y < binding.layoutInputAvatar.top
            ) {
                dismissInput()
            }
            true
        }
        binding.layoutInputSynthesize.setDebouncedClickListener {
            val text = currentText()
            // The panel is hidden before the callback, so onSynthesize runs with the keyboard
            // already dismissing.
            if (text.hasText() && !isGenerating) {
                hideInput()
                mCallback.onSynthesize(text)
            }
        }
        // Tied to the activity lifecycle, so the dispatcher drops it when the activity is
        // destroyed.
        mActivity.onBackPressedDispatcher.addCallback(
            mActivity,
            backCallback,
        )
        // Listeners and a fallback colour are set up, then refreshInputState initialises the
        // counter and button states.
        setupInsets()
        applyDominantColor(MagicColorUtils.getFallbackColor())
        refreshInputState()
    }

    private fun focusInput() {
        // Does nothing if the panel was hidden before the posted call ran.
        if (binding.root.visibility != View.VISIBLE) return
        binding.etInput.requestFocus()
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            ?: return
        imm.showSoftInput(binding.etInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun createDrawable(strokeColor: Int): GradientBorderDrawable {
        return GradientBorderDrawable.create(
            mActivity,
            strokeColor,
            25f,
            0.5f,
        )
    }

    /**
     * The field stays VISIBLE with alpha 0 so the layout keeps its size under the generating
     * animation. Because isGenerating is now true, later text or focus events cannot restore the
     * normal look until endGenerating or finishGenerating.
     */
    fun startGenerating() {
        isGenerating = true
        binding.layoutInput.setBackgroundResource(R.drawable.bg_character_detail_speech_input_filled)
        binding.etInput.setInputBlocked(true)
        binding.etInput.alpha = 0f
        binding.etInput.visibility = View.VISIBLE
        binding.layoutInputGenerating.visibility = View.VISIBLE
        binding.pagInputThinking.apply {
            this.progress = 0.0
            play()
        }
        binding.tvInputCount.text =
            mActivity.getString(R.string.character_detail_speech_input_count_empty)
        updateSynthesizeState(enabled = false)
    }

    /**
     * Leaves the text as it was and just restores the normal state.
     */
    fun endGenerating() {
        isGenerating = false
        refreshInputState()
    }

    /**
     * Code points are counted so an emoji is one: "hi😀" has 4 chars but a count of 3, which is
     * what the counter shows.
     */
    private fun refreshInputState() {
        if (isGenerating) return
        binding.pagInputThinking.stop()
        binding.layoutInputGenerating.visibility = View.GONE
        binding.etInput.setInputBlocked(false)
        binding.etInput.alpha = 1f
        binding.etInput.visibility = View.VISIBLE
        val text = currentText()
        val hasText = text.hasText()
        val focused = binding.etInput.hasFocus()
        binding.layoutInput.setBackgroundResource(
            if (focused || hasText) {
                R.drawable.bg_character_detail_speech_input_filled
            } else {
                R.drawable.bg_character_detail_speech_input_empty
            },
        )
        val count = text.codePointCount(0, text.length)
        binding.tvInputCount.text = mActivity.getString(
            R.string.character_detail_speech_input_count,
            count,
            MAX_INPUT_TEXT_LENGTH,
        )
        updateSynthesizeState(enabled = hasText)
    }

    /**
     * Enabled state is recomputed from the current text because updateSynthesizeState repaints
     * everything.
     */
    fun setSynthesizePoints(points: Int?) {
        synthesizePoints = points
        updateSynthesizeState(enabled = currentText().hasText())
    }

    /**
     * TextView.setText still runs the length filter, so the line-break limit also applies here;
     * only the watcher is skipped, so callers run refreshInputState afterwards. The cursor is
     * moved to the end.
     */
    fun setInputText(text: String) {
        suppressTextChange = true
        binding.etInput.setText(
            text.trim().truncate(MAX_INPUT_TEXT_LENGTH)
        )
        binding.etInput.setSelection(binding.etInput.text?.length ?: 0)
        suppressTextChange = false
    }

    /**
     * The scaled colour fills the panel and is also the bottom of a transparent-to-colour gradient
     * shown above it.
     */
    private fun applyDominantColor(dominantColor: Int) {
        val panelColor = MagicColorUtils.scaleColor(dominantColor, 0.8f)
        binding.viewInputPanel.setBackgroundColor(panelColor)
        binding.viewInputGradient.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.TRANSPARENT, panelColor),
        )
    }

    /**
     * Resets generation and keyboard state, forces a fresh inset pass so padding is recomputed,
     * and posts the focus request until after the panel becomes visible.
     */
    fun showInput(text: String) {
        isGenerating = false
        imeShown = false
        binding.root.visibility = View.VISIBLE
        backCallback.isEnabled = true
        setInputText(text)
        refreshInputState()
        ViewCompat.requestApplyInsets(binding.root)
        binding.etInput.post {
            focusInput()
        }
    }

    /**
     * Cuts at the offset of the limit-th code point, so a surrogate pair is never split; with 101
     * code points and a limit of 100 the last one is dropped.
     */
    private fun String.truncate(maxCodePoints: Int): String {
        val codePoints = codePointCount(0, length)
        if (codePoints <= maxCodePoints) return this
        return substring(0, offsetByCodePoints(0, maxCodePoints))
    }

    /**
     * Skips setPadding when nothing changed, avoiding a needless layout pass on every inset event.
     */
    private fun setBottomPadding(bottomPadding: Int) {
        if (binding.root.paddingBottom != bottomPadding) {
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                bottomPadding,
            )
        }
    }

    /**
     * Takes the larger bottom inset: keyboard 800 px and navigation bar 48 px give 800; with the
     * keyboard hidden the result is 48.
     */
    private fun applyInsets(insets: WindowInsetsCompat) {
        val imeBottom = if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        } else {
            0
        }
        val navigationBottom =
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        setBottomPadding(max(imeBottom, navigationBottom))
    }

    /**
     * The text is read first because hideInput clears focus and the keyboard, and the callback
     * must get what was typed.
     */
    private fun dismissInput() {
        val currentText = currentText()
        hideInput()
        mCallback.onDismiss(currentText)
    }

    /**
     * Counts line breaks in [startIndex, endIndex), taking a "\r\n" pair as one: "a\r\nb\nc" gives
     * 2.
     */
    private fun CharSequence.countNewlines(startIndex: Int, endIndex: Int): Int {
        var count = 0
        var index = startIndex
        while (index < endIndex) {
            when (this[index]) {
                '\r' -> {
                    count++
                    if (index + 1 < endIndex && this[index + 1] == '\n') {
                        index++
                    }
                }

                '\n' -> count++
            }
            index++
        }
        return count
    }

    private fun currentText(): String = binding.etInput.text?.toString().orEmpty()

    private fun CharSequence.hasText(): Boolean = isNotBlank()

    /**
     * Resets keyboard tracking and removes the bottom padding so the next showInput starts clean;
     * if no input service is returned, everything but hiding the keyboard has still been done.
     */
    private fun hideInput() {
        imeShown = false
        imeAnimating = false
        lastInsets = null
        backCallback.isEnabled = false
        binding.pagInputThinking.stop()
        binding.root.visibility = View.GONE
        binding.root.setPadding(binding.root.paddingLeft, binding.root.paddingTop, binding.root.paddingRight, 0)
        binding.etInput.clearFocus()
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            ?: return
        imm.hideSoftInputFromWindow(binding.etInput.windowToken, 0)
    }

    /**
     * Limits the text to the maximum number of code points and line breaks,
     * turns line breaks into '\n' and drops whitespace at the very start.
     */
    private fun createLengthFilter(): InputFilter {
        // Budgets ignore the range being replaced: a 98-code-point field replacing 2 of them
        // leaves 4, and line breaks inside [dstart, dend) do not count against the limit of 2.
        return InputFilter { source, start, end, dest, dstart, dend ->
            val replacedCodePoints = Character.codePointCount(dest, dstart, dend)
            var remainingCodePoints = MAX_INPUT_TEXT_LENGTH -
                (Character.codePointCount(dest, 0, dest.length) - replacedCodePoints)
            var remainingNewlineCount = MAX_INPUT_TEXT_NEWLINE_COUNT -
                dest.countNewlines(0, dstart) -
                dest.countNewlines(dend, dest.length)
            // With no code points left the whole insertion is rejected.
            if (remainingCodePoints <= 0) return@InputFilter ""

            var inputIndex = start
            var consumedAll = true
            val allowedText = buildString {
                while (inputIndex < end && remainingCodePoints > 0) {
                    val codePoint = Character.codePointAt(source, inputIndex)
                    val codePointCount = Character.charCount(codePoint)
                    // Whitespace is dropped only while inserting at the start of the field and
                    // before any character has been kept.
                    val dropsLeadingWhitespace = dstart == 0 && isEmpty() &&
                        Character.isWhitespace(codePoint)
                    if (dropsLeadingWhitespace) {
                        inputIndex += codePointCount
                        consumedAll = false
                        continue
                    }
                    // A line break costs one code point and one line-break slot; once the slots
                    // run out, the rest of the source is cut off.
                    if (codePoint == '\n'.code || codePoint == '\r'.code) {
                        if (remainingNewlineCount <= 0) {
                            consumedAll = false
                            break
                        }
                        append('\n')
                        remainingNewlineCount--
                        if (codePoint == '\r'.code) {
                            // A "\r\n" pair counts as a single line break
                            val nextIndex = inputIndex + codePointCount
                            // The '\n' of a "\r\n" pair is skipped so the pair becomes a single
                            // '\n', and the output no longer matches the source.
                            if (nextIndex < end && source[nextIndex] == '\n') {
                                inputIndex++
                                consumedAll = false
                            }
                        }
                    } else {
                        appendCodePoint(codePoint)
                    }
                    remainingCodePoints--
                    inputIndex += codePointCount
                }
            }
            // The loop may stop early on the code point budget, leaving part of the source unused.
            if (inputIndex < end) {
                consumedAll = false
            }
            // Null tells the framework to accept the source unchanged; otherwise the built text
            // replaces it, e.g. pasting "a\r\nb" inserts "a\nb".
            return@InputFilter if (consumedAll && allowedText.length == end - start) null else allowedText
        }
    }

    fun isInputVisible(): Boolean = binding.root.visibility == View.VISIBLE

    private fun setupInsets() {
        // Outside keyboard animations, each inset pass sets padding and updates keyboard tracking;
        // during them only the insets are stored.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            lastInsets = insets
            if (!imeAnimating) {
                applyInsets(insets)
                updateImeVisibility(insets)
            }
            insets
        }
        ViewCompat.setWindowInsetsAnimationCallback(
            binding.root,
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE,
            ) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    // Only keyboard animations count; navigation bar or other inset animations
                    // leave the listener active.
                    if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                        imeAnimating = true
                    }
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>,
                ): WindowInsetsCompat {
                    // Computed from the running animations rather than the field, so this frame
                    // only reacts while a keyboard animation is in progress.
                    val imeAnimating = runningAnimations.any {
                        it.typeMask and WindowInsetsCompat.Type.ime() != 0
                    }
                    if (imeAnimating) {
                        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                        // A keyboard that was shown now shrinking below the current padding means
                        // it is closing, so the panel is dismissed at once rather than waiting for
                        // onEnd.
                        if (imeShown &&
                            binding.root.visibility == View.VISIBLE &&
                            imeBottom < binding.root.paddingBottom
                        ) {
                            dismissInput()
                            return insets
                        }
                        if (binding.root.visibility == View.VISIBLE) {
                            // Padding follows the keyboard height frame by frame while it opens.
                            setBottomPadding(imeBottom)
                        }
                    }
                    return insets
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    if (animation.typeMask and WindowInsetsCompat.Type.ime() == 0) return
                    imeAnimating = false
                    // Current root insets are preferred, with the last listener insets as
                    // fallback.
                    val insets = ViewCompat.getRootWindowInsets(binding.root) ?: lastInsets
                    if (insets != null) {
                        applyInsets(insets)
                        updateImeVisibility(insets)
                    }
                }
            },
        )
    }

    /**
     * Only acts while the panel is visible; a hidden keyboard dismisses only after it has been
     * seen shown.
     */
    private fun updateImeVisibility(insets: WindowInsetsCompat) {
        if (binding.root.visibility != View.VISIBLE) return
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        if (imeVisible) {
            imeShown = true
        } else if (imeShown) {
            dismissInput()
        }
    }

    /**
     * The panel is hidden and both inset callbacks are removed before the avatar request is
     * cleared.
     */
    override fun onDestroy() {
        hideInput()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, null)
        ViewCompat.setWindowInsetsAnimationCallback(binding.root, null)
        mGlideRequestManager.clear(binding.ivInputAvatar)
        super.onDestroy()
    }

    /**
     * The thinking animation stops while paused, and onResume restarts it only if generation is
     * still on screen.
     */
    override fun onPause() {
        binding.pagInputThinking.stop()
    }

    override fun onResume() {
        if (isGenerating && binding.layoutInputGenerating.visibility == View.VISIBLE) {
            binding.pagInputThinking.play()
        }
    }

    /**
     * Removes every leading whitespace char in one delete; the flag keeps that delete from
     * re-running the watcher.
     */
    private fun stripLeadingWhitespace(editable: Editable?) {
        val safeEditable = editable ?: return
        if (safeEditable.isEmpty()) return
        var startIndex = 0
        while (startIndex < safeEditable.length && safeEditable[startIndex].isWhitespace()) {
            startIndex++
        }
        if (startIndex == 0) return
        suppressTextChange = true
        safeEditable.delete(0, startIndex)
        suppressTextChange = false
    }

    /**
     * With AI support, the synthesize button is placed after the AI button with a 14 dp margin;
     * without it, at the parent start with 16 dp. The name falls back to a default string when
     * blank, the voice name falls back to the character name, and the timbre avatar is preferred
     * over the character's.
     */
    fun bindCharacter(detail: CharacterDetailModel, currentTimbre: CharacterDetailsTimbreItemModel?) {
        supportsCopywriting = detail.supportChangeCopywriting
        binding.layoutInputAi.visibility = if (supportsCopywriting) View.VISIBLE else View.GONE
        val synthesizeLayout = binding.layoutInputSynthesize.layoutParams as ConstraintLayout.LayoutParams
        synthesizeLayout.startToStart = if (supportsCopywriting) {
            ConstraintLayout.LayoutParams.UNSET
        } else {
            ConstraintLayout.LayoutParams.PARENT_ID
        }
        synthesizeLayout.startToEnd = if (supportsCopywriting) {
            R.id.layoutInputAi
        } else {
            ConstraintLayout.LayoutParams.UNSET
        }
        synthesizeLayout.marginStart = CommonUtils.contextDpToPx(mActivity, if (supportsCopywriting) 14 else 16)
        binding.layoutInputSynthesize.layoutParams = synthesizeLayout
        val name = detail.name.trim()
            .ifEmpty { mActivity.getString(R.string.character_detail_default_character_name) }
        binding.tvInputCharacterName.text = name
        val voiceName = currentTimbre?.timbreName?.trim().orEmpty()
        binding.tvInputVoiceName.text = voiceName.ifEmpty { name }
        val avatarUrl = currentTimbre?.timbreAvatarUrl?.trim().orEmpty()
            .ifEmpty { detail.avatarUrl.trim() }
        ImageLoader2.getInstance().displayImage(
            avatarUrl,
            binding.ivInputAvatar,
            mImageLoaderOptions,
        )
    }

    /**
     * AI and synthesize both stay disabled while generating; content is drawn at 0.3 alpha when
     * synthesize is unavailable.
     */
    private fun updateSynthesizeState(enabled: Boolean) {
        binding.layoutInputAi.isEnabled = supportsCopywriting && !isGenerating
        binding.layoutInputAi.alpha = if (isGenerating) 0.5f else 1f
        binding.layoutInputSynthesize.isEnabled = enabled && !isGenerating
        binding.layoutInputSynthesize.background = if (enabled && !isGenerating) {
            synthesizeEnabledBackground
        } else {
            synthesizeDisabledBackground
        }
        val contentAlpha = if (enabled && !isGenerating) 1f else 0.3f
        binding.tvInputSynthesize.alpha = contentAlpha
        val hasPoints = synthesizePoints != null
        binding.ivInputSynthesize.visibility = if (hasPoints) View.VISIBLE else View.GONE
        binding.tvInputSynthesizePoints.visibility = if (hasPoints) View.VISIBLE else View.GONE
        binding.ivInputSynthesize.alpha = contentAlpha
        binding.tvInputSynthesizePoints.alpha = contentAlpha
        synthesizePoints?.let {
            binding.tvInputSynthesizePoints.text = it.toString()
        }
    }

    /**
     * Restores the normal field, then sets the generated text (trimmed and limited) and repaints,
     * since setInputText skips the watcher.
     */
    fun finishGenerating(text: String) {
        isGenerating = false
        binding.pagInputThinking.stop()
        binding.layoutInputGenerating.visibility = View.GONE
        binding.etInput.setInputBlocked(false)
        binding.etInput.alpha = 1f
        binding.etInput.visibility = View.VISIBLE
        setInputText(text)
        refreshInputState()
    }

    companion object {
        /**
         * Both limits are enforced by the length filter; the code-point limit also caps
         * setInputText and appears in the counter.
         */
        private const val MAX_INPUT_TEXT_LENGTH = 100
        private const val MAX_INPUT_TEXT_NEWLINE_COUNT = 2
    }
}
