/*
 * Shows a centered, dimmed dialog with one text field, an optional length counter, and cancel and
 * confirm buttons, configured from a Builder read at construction. Construction binds the window,
 * then the field and counter, then the buttons. When the dialog appears, the show listener sizes
 * the window, focuses the field and asks for the soft keyboard. A TextWatcher keeps the counter
 * and the confirm button's enabled state in step with the text, and confirm passes the trimmed
 * text to a TextCallback.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.click.ClickReporter
import app.common.ResourceUtils
import app.ui.binding2.CommonInputCounterDialogBinding
import callback.ClickAction
import callback.TextCallback
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.FastClickGuard
import kotlin.math.min

/**
 * name: InputDialog
 * desc: shared single-input dialog with title/input/dual-action button
 */
class InputDialog(
    private val context: Context,
    private val builder: Builder
) : Dialog(context, R.style.CommonAlertDialogStyle) {

    private val binding = CommonInputCounterDialogBinding.inflate(LayoutInflater.from(context))

    init {
        // name: init
        // desc: initialize dialog UI and bind click/watchers
        setContentView(binding.root)
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        configureWindow()
        bindContent()
        bindButtons()
    }

    private fun configureWindow() {
        // name: configureWindow
        // desc: apply modal window style and keyboard focus behavior
        window?.apply {
            setGravity(Gravity.CENTER)
            val params = attributes
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.dimAmount = 0.5f
            attributes = params
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setOnShowListener { _ ->
            // name: dialog show
            // desc: fixed width, auto focus input and show the soft keyboard
            val displayMetrics = context.resources.displayMetrics
            // Uses the same width rule as CommonAlertDialog: the smaller of 270dp and 90% of the
            // screen width.
            val fixedWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270f, displayMetrics).toInt()
            val maxWidth = (displayMetrics.widthPixels * 0.9f).toInt()
            val finalWidth = min(fixedWidth, maxWidth)
            window?.setLayout(finalWidth, WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.CENTER)

            // Focus is requested before showSoftInput because the keyboard attaches to the focused
            // view. SHOW_IMPLICIT is only a request, and imm may be null, so the keyboard may not
            // appear.
            binding.etInput.requestFocus()
            val imm = ContextCompat.getSystemService(context, InputMethodManager::class.java)
            imm?.showSoftInput(binding.etInput, InputMethodManager.SHOW_IMPLICIT)

            // Runs on every show, so the cursor sits after any existing text each time the dialog
            // appears.
            moveCursorToEnd(binding.etInput)
        }
    }

    private fun moveCursorToEnd(editText: EditText) {
        // name: moveCursorToEnd
        // desc: place the cursor behind the existing input text
        val text: CharSequence? = editText.text
        val length = text?.length ?: 0
        // With empty text there is nothing to move past, so setSelection is skipped.
        if (length > 0) {
            editText.setSelection(length)
        }
    }

    private fun bindContent() {
        // name: bindContent
        // desc: bind title/hint/text/counter and validation state
        binding.apply {
            tvTitle.text = builder.title
            etInput.hint = builder.hint
            etInput.inputType = builder.inputType

            // setText runs before the TextWatcher is added below, so it does not trigger the
            // watcher; the counter and confirm state are set explicitly instead.
            if (!builder.content.isNullOrEmpty()) {
                etInput.setText(builder.content)
                moveCursorToEnd(etInput)
            }

            // A positive maxLength installs a LengthFilter, which replaces any filters the field
            // had, and shows the counter. For example, 3 preset characters with maxLength 20 show
            // 3/20. Zero or a negative value leaves the text unlimited with no counter.
            if (builder.maxLength > 0) {
                etInput.filters = arrayOf(InputFilter.LengthFilter(builder.maxLength))
                tvCounter.visibility = View.VISIBLE
                updateCounter(etInput.text?.length ?: 0, builder.maxLength)
            } else {
                tvCounter.visibility = View.GONE
            }

            etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // name: afterTextChanged
                    // desc: update counter text and confirm enabled state
                    if (builder.maxLength > 0) {
                        updateCounter(s?.length ?: 0, builder.maxLength)
                    }
                    // Runs after every edit, so clearing the field or typing only spaces disables
                    // confirm.
                    updateConfirmEnabled(s)
                }
            })
            // Sets the initial state, since the watcher fires only on later edits. With no preset
            // content, confirm starts disabled at alpha 0.4.
            updateConfirmEnabled(etInput.text)
        }
    }

    private fun bindButtons() {
        // name: bindButtons
        // desc: bind cancel/confirm button labels and click handlers
        binding.apply {
            tvCancel.text = builder.cancelText
            tvConfirm.text = builder.confirmText

            // The order is: record the view, run the optional cancel callback, dismiss, then
            // report. Cancel has no fast-click guard.
            tvCancel.setOnClickListener {
                // name: cancel click
                // desc: report cancel click and dismiss dialog
                ClickReporter.setPendingView(it)
                builder.cancelListener?.invoke()
                dismiss()
                ClickReporter.reportPendingClick(0)
            }
            tvConfirm.setOnClickListener {
                // name: confirm click
                // desc: apply fast-click guard and emit input text
                ClickReporter.setPendingView(it)
                // A rapid repeat tap is reported but neither emits text nor dismisses.
                if (FastClickGuard.isFastDoubleClick(it)) {
                    ClickReporter.reportPendingClick(0)
                    return@setOnClickListener
                }
                // The text is trimmed, so "  abc " is delivered as "abc"; a null text becomes an
                // empty string.
                val inputText = etInput.text?.toString()?.trim().orEmpty()
                builder.confirmListener?.invoke(inputText)
                // With dismissOnConfirm false, the dialog stays open after the callback and the
                // click is still reported.
                if (builder.dismissOnConfirm) {
                    dismiss()
                }
                ClickReporter.reportPendingClick(0)
            }
        }
    }

    private fun updateCounter(current: Int, max: Int) {
        // name: updateCounter
        // desc: update input counter text
        binding.tvCounter.text = "$current/$max"
    }

    private fun updateConfirmEnabled(sequence: CharSequence?) {
        // name: updateConfirmEnabled
        // desc: toggle confirm button state by trimmed input length
        val hasContent = !sequence?.toString()?.trim().isNullOrEmpty()
        // The enabled state follows the trimmed text, so "   " counts as empty; alpha 0.4 gives
        // the disabled look.
        binding.tvConfirm.isEnabled = hasContent
        binding.tvConfirm.alpha = if (hasContent) 1.0f else 0.4f
    }

    /**
     * Fields are readable by the dialog but writable only through the chained setters here; fields
     * without a setter keep their defaults.
     */
    class Builder(private val context: Context) {
        var title: String = ""
            private set
        var hint: String? = null
            private set
        var content: String? = null
            private set
        var cancelText: String = ResourceUtils.getString(R.string.text_common_dialog_common_input_text_001)
            private set
        var confirmText: String = ResourceUtils.getString(R.string.text_common_dialog_common_input_text_002)
            private set
        var cancelable: Boolean = true
            private set
        var canceledOnTouchOutside: Boolean = true
            private set
        /**
         * Zero means no length filter and a hidden counter.
         */
        var maxLength: Int = 0
            private set
        var inputType: Int = 1
            private set
        /**
         * True by default, so confirm closes the dialog after emitting the text.
         */
        var dismissOnConfirm: Boolean = true
            private set
        var cancelListener: ClickAction? = null
            private set
        /**
         * Receives the trimmed input text when confirm is clicked.
         */
        var confirmListener: TextCallback? = null
            private set

        fun setTitle(title: String) = apply { this.title = title }
        fun setHint(hint: String?) = apply { this.hint = hint }
        fun setContent(content: String?) = apply { this.content = content }
        fun setMaxLength(textMaxLength: Int) = apply {
            this.maxLength = textMaxLength
        }
        fun setDismissOnConfirm(dismiss: Boolean) = apply {
            this.dismissOnConfirm = dismiss
        }

        fun setConfirmListener(listener: TextCallback) = apply { this.confirmListener = listener }

        /**
         * Each call creates a new dialog sharing this Builder; listeners and dismissOnConfirm are
         * read from it at click time.
         */
        fun build(): InputDialog {
            // name: build
            // desc: create dialog instance with current builder config
            return InputDialog(context, this)
        }

        fun show(): InputDialog {
            // name: show
            // desc: build and show dialog immediately
            return build().also { it.show() }
        }
    }

    companion object {
        /**
         * Equivalent to calling the Builder constructor directly.
         */
        fun createBuilder(context: Context): Builder {
            // name: createBuilder
            // desc: entry method for InputDialog builder
            return Builder(context)
        }
    }
}
