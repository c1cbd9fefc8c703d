/*
 * Shows a centered, dimmed confirmation dialog whose title, content, button texts and styles come
 * from a Builder. The Builder collects settings through chained setters and passes itself to the
 * dialog in build(); show() builds and shows in one call. The constructor inflates the layout,
 * then runs window setup, text binding and button binding in that order, reading those settings
 * once. The click handlers read the listeners from the Builder only at click time, and each click
 * is reported through ClickReporter around its callback and dismissal.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.click.ClickReporter
import app.common.ResourceUtils
import app.ui.binding2.CommonAlertDialogBinding
import callback.ClickAction
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.FastClickGuard
import kotlin.math.min

/**
 * name: CommonAlertDialog
 * desc: shared reusable two-button confirmation dialog in common module
 */
class CommonAlertDialog(
    private val context: Context,
    private val builder: Builder
) : Dialog(context, R.style.CommonAlertDialogStyle) {

    /**
     * The binding is created during property initialization, which runs before the init block
     * below, so setContentView can use its root.
     */
    private val binding = CommonAlertDialogBinding.inflate(LayoutInflater.from(context))

    init {
        // name: init
        // desc: initialize dialog UI, bind title/content/button text, and apply listeners
        setContentView(binding.root)
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        // Window attributes are set here, before the dialog is shown; the final width is only
        // applied later in the show listener.
        configureWindow()
        bindTitleAndContent()
        bindButtons()
    }

    private fun configureWindow() {
        // name: configureWindow
        // desc: set dialog gravity/layout params and bind show listener
        val window = window
        window?.apply {
            setGravity(Gravity.CENTER)
            val params = attributes
            // WRAP_CONTENT is only a starting size; the show listener replaces the width with a
            // computed pixel value.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // dimAmount takes effect only together with the FLAG_DIM_BEHIND flag added two lines
            // below.
            params.dimAmount = 0.5f
            attributes = params
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Runs on every show, so the width is recomputed from the display metrics current at that
        // moment rather than at construction.
        setOnShowListener { dialogInterface ->
            // name: dialog show
            // desc: limit the window width to 270dp or 90% of the screen and keep it centered
            val displayMetrics = context.resources.displayMetrics
            // 270dp is converted to pixels for the current density, for example 675px at density
            // 2.5.
            val fixedWidth = (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                270f,
                displayMetrics
            ).toInt())
            val maxWidth = (displayMetrics.widthPixels * 0.9f).toInt()
            // The narrower value wins. On a 600px wide screen at density 2.5, 675px against 540px
            // gives 540px; on a wide screen the 270dp width is kept.
            val finalWidth = min(fixedWidth, maxWidth)
            window?.setLayout(finalWidth, WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.CENTER)
        }
    }

    private fun bindTitleAndContent() {
        // name: bindTitleAndContent
        // desc: bind title/content visibility, alignment, and text style
        binding.tvTitle.apply {
            // The title is hidden only when it is an empty string; a title made only of spaces is
            // still shown.
            visibility = if (builder.title.isNotEmpty()) View.VISIBLE else View.GONE
            text = builder.title
        }

        // Spannable content takes precedence over plain content. LinkMovementMethod is what makes
        // clickable spans inside it respond to taps.
        if (builder.spannableContent != null) {
            binding.tvContent.text = builder.spannableContent
            binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        } else {
            binding.tvContent.text = builder.content
        }

        binding.tvContent.apply {
            // Visibility is decided from the text actually set, so empty and whitespace-only
            // content both hide the view.
            visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
            gravity = builder.contentGravity
            // Size and color change only if setContentTextStyle was called; otherwise the layout's
            // defaults stay.
            applyTextStyle(this, builder.contentTextSize, builder.contentTextColor)
        }
    }

    private fun bindButtons() {
        // name: bindButtons
        // desc: bind cancel/confirm buttons text and click callbacks
        binding.apply {
            // When clickOutsideDismiss is true, the cancel button and divider are hidden and
            // confirm's start is pinned to the parent, so it takes the space cancel left.
            // Touch-outside cancelling is governed separately by canceledOnTouchOutside.
            if (builder.clickOutsideDismiss) {
                tvCancel.visibility = View.GONE
                dividerVertical.visibility = View.GONE

                val params = tvConfirm.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
                params.startToStart = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
                tvConfirm.layoutParams = params
            } else {
                tvCancel.visibility = View.VISIBLE
                dividerVertical.visibility = View.VISIBLE
            }

            tvCancel.text = builder.cancelText
            tvConfirm.text = builder.confirmText

            // Only confirm can be bold; cancel always uses the default bold = false.
            applyTextStyle(tvCancel, builder.cancelTextSize, builder.cancelTextColor)
            applyTextStyle(tvConfirm, builder.confirmTextSize, builder.confirmTextColor, builder.confirmTextBold)

            // The pending view is recorded first, then the callback runs while the dialog is still
            // showing, then the dialog is dismissed and the click reported. Unlike confirm, cancel
            // has no fast-click guard.
            tvCancel.setOnClickListener {
                // name: cancel click
                // desc: report cancel click and execute callback
                ClickReporter.setPendingView(it)
                builder.cancelListener?.invoke()
                dismiss()
                ClickReporter.reportPendingClick(0)
            }
            tvConfirm.setOnClickListener {
                // name: confirm click
                // desc: apply fast-click guard and report confirm click
                ClickReporter.setPendingView(it)
                // A rapid repeat tap is still reported, but neither the confirm callback nor
                // dismiss runs for it.
                if (FastClickGuard.isFastDoubleClick(it)) {
                    ClickReporter.reportPendingClick(0)
                    return@setOnClickListener
                }
                builder.confirmListener?.invoke()
                dismiss()
                ClickReporter.reportPendingClick(0)
            }
        }
    }

    private fun applyTextStyle(
        view: TextView,
        textSize: Float?,
        textColor: Int?,
        bold: Boolean = false
    ) {
        // name: applyTextStyle
        // desc: apply text size, color, and bold style configured by builder
        textSize?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_SP, it) }
        textColor?.let { view.setTextColor(it) }
        if (bold) {
            // Bold is rendered with the medium sans-serif family rather than Typeface.BOLD. When
            // bold is false the typeface is left untouched.
            view.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
    }

    /**
     * Every field has a private setter and changes only through the chained set methods below,
     * each of which returns this same Builder.
     */
    class Builder(private val context: Context) {
        // name: Builder
        // desc: builder for CommonAlertDialog customization
        var title: String = ""
            private set
        var content: String = ""
            private set
        var spannableContent: SpannableString? = null
            private set
        /**
         * The default button labels are resolved from string resources when the Builder is
         * created, and are replaced only by setCancelText and setConfirmText.
         */
        var cancelText: String = ResourceUtils.getString(R.string.text_common_dialog_common_input_text_001)
            private set
        var confirmText: String = ResourceUtils.getString(R.string.text_common_dialog_common_input_text_002)
            private set
        var cancelable: Boolean = true
            private set
        var canceledOnTouchOutside: Boolean = true
            private set
        var cancelListener: ClickAction? = null
            private set
        var confirmListener: ClickAction? = null
            private set
        var clickOutsideDismiss: Boolean = false
            private set
        var contentGravity: Int = Gravity.CENTER
            private set
        var contentTextSize: Float? = null
            private set
        var contentTextColor: Int? = null
            private set
        var cancelTextSize: Float? = null
            private set
        var cancelTextColor: Int? = null
            private set
        var confirmTextSize: Float? = null
            private set
        var confirmTextColor: Int? = null
            private set
        var confirmTextBold: Boolean = false
            private set

        fun setTitle(title: String) = apply { this.title = title }
        fun setContent(content: String) = apply { this.content = content }
        fun setSpannableContent(content: SpannableString) = apply { this.spannableContent = content }
        fun setCancelText(text: String) = apply { this.cancelText = text }
        fun setConfirmText(text: String) = apply { this.confirmText = text }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(canceled: Boolean) = apply { this.canceledOnTouchOutside = canceled }

        fun setCancelListener(listener: ClickAction) = apply { this.cancelListener = listener }
        fun setConfirmListener(listener: ClickAction) = apply { this.confirmListener = listener }
        fun setClickOutsideDismiss(dismiss: Boolean) = apply { this.clickOutsideDismiss = dismiss }
        fun setContentGravity(gravity: Int) = apply { this.contentGravity = gravity }

        /**
         * colorRes is a color resource id, resolved right away to a color int with the Builder's
         * context, so applyTextStyle receives a ready color value.
         */
        fun setContentTextStyle(sizeSp: Float, colorRes: Int) = apply {
            this.contentTextSize = sizeSp
            this.contentTextColor = ContextCompat.getColor(context, colorRes)
        }

        fun setCancelTextStyle(sizeSp: Float, colorRes: Int) = apply {
            this.cancelTextSize = sizeSp
            this.cancelTextColor = ContextCompat.getColor(context, colorRes)
        }

        fun setConfirmTextStyle(sizeSp: Float, colorRes: Int, bold: Boolean) = apply {
            this.confirmTextSize = sizeSp
            this.confirmTextColor = ContextCompat.getColor(context, colorRes)
            this.confirmTextBold = bold
        }

        /**
         * Each call creates a new dialog that shares this Builder. Listener changes made
         * afterwards still reach it, because the click handlers read the listeners at click time.
         */
        fun build(): CommonAlertDialog {
            // name: build
            // desc: create dialog instance with current builder config
            return CommonAlertDialog(context, this)
        }

        fun show(): CommonAlertDialog {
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
            // desc: entry method for CommonAlertDialog builder
            return Builder(context)
        }
    }
}
