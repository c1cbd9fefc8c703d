/*
 * Builds a placeholder for empty, error or retry states: an icon, a tip line and one action
 * button, stacked and centered. Every show call first restores the base look with
 * applyDefaultStyle, then lays any non-null RenderStyle values over it, then chooses which button
 * to display. There are two buttons: the plain btn, and the rich llRichActionButton, which has its
 * own icon and text. Both get the same text and listener on every call, so the visible one acts
 * the same whichever is chosen. Because the reset always runs first, styling from one call never
 * carries over into the next.
 */
package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.ui.binding2.EmptyLayoutBinding

class EmptyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The generated binding inflates the layout straight into this view, so its children become
     * this layout's own children.
     */
    private val binding: EmptyLayoutBinding =
        EmptyLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Null fields fall back to defaults. A non-null style still rewrites all the button geometry,
     * though: padding is 16dp by 0dp, the top margin is 10dp, there is no start icon and text
     * weight is 0. So the rich button's 8dp vertical padding becomes 0 unless
     * buttonPaddingVerticalDp is given.
     */
    data class RenderStyle(
        val tipTextColorRes: Int? = null,
        val buttonBackgroundRes: Int? = null,
        val buttonTextColorRes: Int? = null,
        val buttonStartIconRes: Int? = null,
        val buttonIconTextSpacingDp: Int? = null,
        val buttonPaddingHorizontalDp: Int? = null,
        val buttonPaddingVerticalDp: Int? = null,
        val buttonTextSizeSp: Float? = null,
        val buttonTopMarginDp: Int? = null,
        val useMediumButtonText: Boolean = false,
        val useRichActionButton: Boolean = false,
    )

    /**
     * Set in code after inflation, so the stacking and centering hold whatever the XML attributes
     * say.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    /**
     * No show call resets the icon, so it persists across later calls.
     */
    fun setIcon(resId: Int) {
        binding.ivTipIcon.setImageResource(resId)
    }

    /**
     * Uses the default look, since a null style makes applyStyle return at once.
     */
    fun showTip(tipText: String?, buttonText: String?, listener: OnClickListener?) {
        show(tipText, buttonText, null, listener)
    }

    fun show(
        tipText: String?,
        buttonText: String?,
        style: RenderStyle?,
        listener: OnClickListener?,
    ) {
        binding.tvTipContent.text = tipText
        // A null or empty tip hides the text view, so it takes no space.
        val hasTip = !tipText.isNullOrEmpty()
        binding.tvTipContent.visibility = if (hasTip) VISIBLE else GONE

        // The reset must come before applyStyle, or values from an earlier style would stay
        // wherever the new style leaves a field null.
        applyDefaultStyle()
        applyStyle(style)

        val hasButtonText = !buttonText.isNullOrEmpty()
        // Only an explicit true chooses the rich button; a null style means the plain one.
        val hasRichButton = style?.useRichActionButton == true

        binding.btn.text = buttonText.orEmpty()
        // With "Retry" and no rich style, btn shows and the rich button hides; with null or empty
        // text, both hide.
        binding.btn.visibility = if (hasButtonText && !hasRichButton) VISIBLE else GONE
        // The listener is attached even to a hidden button, and a null listener removes the
        // previous one.
        binding.btn.setOnClickListener(listener)

        binding.tvActionText.text = buttonText.orEmpty()
        binding.llRichActionButton.visibility = if (hasButtonText && hasRichButton) VISIBLE else GONE
        binding.llRichActionButton.setOnClickListener(listener)
    }

    // The pages' call forms: the tip and the button in the default look, the button's action as
    // a lambda. They differ only in the state that the caller's name tells.
    fun show(tipText: String?, buttonText: String?, onClick: (android.view.View) -> Unit) =
        show(tipText, buttonText, null, OnClickListener { onClick(it) })

    fun showError(tipText: String?, buttonText: String?, onClick: (android.view.View) -> Unit) =
        show(tipText, buttonText, onClick)

    fun showEmpty(tipText: String?, buttonText: String?, onClick: (android.view.View) -> Unit) =
        show(tipText, buttonText, onClick)

    fun showRetry(tipText: String?, buttonText: String?, onClick: (android.view.View) -> Unit) =
        show(tipText, buttonText, onClick)

    /**
     * When a style is given, each block either applies its value or writes a fixed fallback.
     * Resource-backed fields change a view only when they are set.
     */
    fun applyStyle(style: RenderStyle?) {
        if (style == null) return

        style.tipTextColorRes?.let { color ->
            binding.tvTipContent.setTextColor(ContextCompat.getColor(context, color))
        }

        style.buttonBackgroundRes?.let { drawable ->
            binding.btn.setBackgroundResource(drawable)
            // Both buttons get the same background, so switching between them keeps the look.
            binding.llRichActionButton.setBackgroundResource(drawable)
        }

        style.buttonTextColorRes?.let { color ->
            binding.btn.setTextColor(ContextCompat.getColor(context, color))
            binding.tvActionText.setTextColor(ContextCompat.getColor(context, color))
        }

        style.buttonTextSizeSp?.let { sp ->
            binding.btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
            binding.tvActionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        }

        // The style's flag becomes the integer weight that setBoldType takes, 1 or 0.
        val boldType = if (style.useMediumButtonText) 1 else 0
        binding.btn.setBoldType(boldType)
        binding.tvActionText.setBoldType(boldType)

        // Passing 0 clears any start drawable left from earlier.
        binding.btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
            style.buttonStartIconRes ?: 0,
            0,
            0,
            0
        )
        binding.btn.compoundDrawablePadding = dpToPx(style.buttonIconTextSpacingDp ?: 0)

        style.buttonStartIconRes?.let { icon ->
            binding.ivActionIcon.setImageResource(icon)
        }
        // Without a start icon the rich button hides its image view, so only text shows.
        binding.ivActionIcon.visibility = if (style.buttonStartIconRes != null) VISIBLE else GONE

        (binding.tvActionText.layoutParams as? MarginLayoutParams)?.let { params ->
            val margin = if (style.buttonStartIconRes != null) {
                dpToPx(style.buttonIconTextSpacingDp ?: 0)
            } else {
                0
            }
            params.marginStart = margin
            // The params are set back on the view so that the changed margin is applied in layout.
            binding.tvActionText.layoutParams = params
        }

        // With nothing given, padding is 16dp across and 0 down; at density 2.0 that is 32px and
        // 0px.
        val horizontalPadding = dpToPx(style.buttonPaddingHorizontalDp ?: 16)
        val verticalPadding = dpToPx(style.buttonPaddingVerticalDp ?: 0)
        binding.btn.setPaddingRelative(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
        binding.llRichActionButton.setPaddingRelative(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )

        (binding.btn.layoutParams as? MarginLayoutParams)?.let { params ->
            params.topMargin = dpToPx(style.buttonTopMarginDp ?: 10)
            binding.btn.layoutParams = params
        }
        (binding.llRichActionButton.layoutParams as? MarginLayoutParams)?.let { params ->
            params.topMargin = dpToPx(style.buttonTopMarginDp ?: 10)
            binding.llRichActionButton.layoutParams = params
        }
    }

    /**
     * Resets every property that applyStyle can touch, using dimension resources rather than
     * dpToPx.
     */
    fun applyDefaultStyle() {
        binding.tvTipContent.setTextColor(
            ContextCompat.getColor(
                context,
                com.ralrotec.ivoice.common.R.color.color_000000_30
            )
        )
        binding.btn.setBackgroundResource(com.ralrotec.ivoice.common.R.drawable.bg_ffffff_corners_30dp_05dp_eaf0fa)
        // The same colour is used for the text of both buttons.
        binding.btn.setTextColor(Color.parseColor("#354765"))
        binding.btn.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(com.ralrotec.ivoice.common.R.dimen.sp_14)
        )
        binding.btn.compoundDrawablePadding = 0
        binding.btn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        binding.btn.setPaddingRelative(
            resources.getDimensionPixelSize(com.ralrotec.ivoice.common.R.dimen.dp_16),
            0,
            resources.getDimensionPixelSize(com.ralrotec.ivoice.common.R.dimen.dp_16),
            0,
        )
        binding.btn.setBoldType(0)
        (binding.btn.layoutParams as? MarginLayoutParams)?.let { params ->
            params.topMargin = resources.getDimensionPixelSize(com.ralrotec.ivoice.common.R.dimen.dp_10)
            binding.btn.layoutParams = params
        }

        binding.llRichActionButton.setBackgroundResource(
            com.ralrotec.ivoice.common.R.drawable.bg_ffffff_corners_30dp_05dp_eaf0fa
        )
        binding.llRichActionButton.setPaddingRelative(
            resources.getDimensionPixelSize(com.ralrotec.ivoice.common.R.dimen.dp_16),
            resources.getDimensionPixelSize(com.ralrotec.ivoice.common.R.dimen.dp_8),
            resources.getDimensionPixelSize(com.ralrotec.ivoice.common.R.dimen.dp_16),
            resources.getDimensionPixelSize(com.ralrotec.ivoice.common.R.dimen.dp_8),
        )
        (binding.llRichActionButton.layoutParams as? MarginLayoutParams)?.let { params ->
            params.topMargin = resources.getDimensionPixelSize(com.ralrotec.ivoice.common.R.dimen.dp_10)
            binding.llRichActionButton.layoutParams = params
        }
        // Clearing the drawable stops an icon from a previous style showing when the view comes
        // back.
        binding.ivActionIcon.visibility = GONE
        binding.ivActionIcon.setImageDrawable(null)
        (binding.tvActionText.layoutParams as? MarginLayoutParams)?.let { params ->
            params.marginStart = 0
            binding.tvActionText.layoutParams = params
        }
        binding.tvActionText.setTextColor(Color.parseColor("#354765"))
        binding.tvActionText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(com.ralrotec.ivoice.common.R.dimen.sp_14)
        )
        binding.tvActionText.setBoldType(0)
    }

    /**
     * Converts with the current display density and truncates; 3dp at density 1.5 gives 4.5, which
     * becomes 4px.
     */
    fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }
}
