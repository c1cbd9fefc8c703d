/*
 * Builds and shows a centred confirmation dialog with a title, a message, two buttons and an
 * optional checkbox. Callers fill a Builder, then build() or show() passes it to the private
 * constructor. The init block reads the builder once to inflate the layout, set the cancel flags,
 * size the window and fill the views. Button handlers read the builder's callbacks only when
 * clicked. Cancel runs the ClickAction, while confirm passes the checkbox state to the
 * BooleanCallback; both then dismiss the dialog.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.ui.binding2.DeleteConfirmDialogBinding
import com.ralrotec.ivoice.common.R
import callback.BooleanCallback
import callback.ClickAction

/**
 * 通用的提示弹窗
 */
class DeleteConfirmDialog private constructor(
    private val context: Context,
    private val builder: Builder
) : Dialog(context, R.style.CommonAlertDialogStyle) {

    /**
     * The binding is inflated without a parent and must be declared above init, because property
     * initializers and init blocks run in source order and init uses it straight away.
     */
    private val binding = DeleteConfirmDialogBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setCancelable(builder.isCancelable())
        setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside())
        setupWindow()
        bindContent()
        bindClickListeners()
    }

    private fun setupWindow() {
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.attributes = it.attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // dimAmount only darkens the background because FLAG_DIM_BEHIND is added below.
                dimAmount = 0.5f // 背景暗度
            }
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // 在显示之后调整窗口尺寸
        setOnShowListener {
            // 计算期望宽度（270dp转换为像素）
            val desiredWidthPx = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270f, context.resources.displayMetrics)
                .toInt()

            // 获取屏幕宽度
            val displayMetrics = context.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            // For example, a 1080 px wide screen at density 3 gives desiredWidthPx 810 and max
            // 972, so the width is 810; at 720 px wide, max is 648 and that wins.
            val max = (screenWidth * 0.9f).toInt()

            // 应用更小的尺寸
            val finalWidth = minOf(desiredWidthPx, max)

            // This runs on every show, so the width follows the current display metrics.
            window?.setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.CENTER)
        }
    }

    private fun bindContent() {
        with(binding) {
            tvTitle.text = builder.getTitle()
            tvContent.text = builder.getContent()

            // Blank values leave the button text that the layout supplies, so an unset builder
            // keeps the layout's defaults.
            if (builder.getConfirmText().isNotBlank()) {
                tvConfirm.text = builder.getConfirmText()
            }
            if (builder.getCancelText().isNotBlank()) {
                tvCancel.text = builder.getCancelText()
            }

            // The checked state is applied even when the checkbox is GONE, so confirm still
            // reports it.
            checkboxDeleteLocal.isChecked = builder.isCheckboxChecked()
            checkboxDeleteLocal.visibility =
                if (builder.isCheckboxVisible()) View.VISIBLE else View.GONE
        }
    }

    private fun bindClickListeners() {
        with(binding) {
            // When the callback is null, this only dismisses.
            tvCancel.setOnClickListener {
                builder.getConfirmCallback()?.invoke()
                dismiss()
            }

            tvConfirm.setOnClickListener {
                // The state is read at click time, so user toggles are included.
                val isChecked = checkboxDeleteLocal.isChecked
                builder.getCheckCallback()?.invoke(isChecked)
                dismiss()
            }
        }
    }

    /**
     * Every field has a default, and the setters return the same Builder for chaining.
     */
    class Builder(private val context: Context) {
        private var title: String = ""
        private var content: String = ""
        private var confirmText: String = ""
        private var cancelText: String = ""

        /**
         *  是否展示复选框
         */
        private var checkboxVisible: Boolean = true

        /**
         * 复选框 是否选中
         */
        private var checkboxChecked: Boolean = false

        /**
         * 点击取消时的回调
         */
        private var confirmCallback: ClickAction? = null

        /**
         * 点击确定时的回调
         */
        private var checkCallback: BooleanCallback? = null

        /**
         * 是否可以取消
         */
        private var cancelable: Boolean = true

        /**
         * 点击外部是否可以关闭
         */
        private var canceledOnTouchOutside: Boolean = true

        fun getConfirmText(): String = confirmText
        fun isCancelable(): Boolean = cancelable
        fun isCanceledOnTouchOutside(): Boolean = canceledOnTouchOutside
        fun getCancelText(): String = cancelText
        fun getContent(): String = content
        fun isCheckboxChecked(): Boolean = checkboxChecked
        fun getConfirmCallback(): ClickAction? = confirmCallback
        fun getCheckCallback(): BooleanCallback? = checkCallback
        fun isCheckboxVisible(): Boolean = checkboxVisible
        fun getTitle(): String = title

        fun setConfirmText(text: String): Builder = apply { confirmText = text }
        fun setCancelText(text: String): Builder = apply { cancelText = text }
        fun setContent(content: String) = apply { this.content = content }
        fun setCheckboxChecked(checked: Boolean) = apply { this.checkboxChecked = checked }
        fun setCheckboxVisible(visible: Boolean) = apply { this.checkboxVisible = visible }

        fun setCheckListener(listener: BooleanCallback) =
            apply { this.checkCallback = listener }

        fun setTitle(title: String) = apply { this.title = title }

        /**
         * Each call creates a new dialog sharing this Builder; texts are copied during init, but
         * callbacks are read on click, so later listener changes affect dialogs already built.
         */
        fun build(): DeleteConfirmDialog {
            return DeleteConfirmDialog(context, this)
        }

        fun show(): DeleteConfirmDialog {
            val dialog = build()
            dialog.show()
            return dialog
        }
    }

    companion object {
        fun newBuilder(context: Context): Builder {
            return Builder(context)
        }
    }
}
