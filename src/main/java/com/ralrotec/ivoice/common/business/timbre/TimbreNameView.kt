/*
 * Builds a horizontal row holding a timbre level icon and a name label, both taken from an
 * inflated layout. On construction it inflates the layout, binds the two children, then copies any
 * supported android text attributes from XML onto the inner name view. Callers set the name
 * through text or setTimbreName, and the icon through a URL. bindTimbreInfo gets that URL from
 * PointsPricingCalculator using a pricing config and a timbre id. Each public method is wrapped in
 * a BlockTracer2 enter/exit pair with its own id, and every return path closes that pair.
 */
package com.ralrotec.ivoice.common.business.timbre

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.membership.PointsPricingCalculator
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.dorvinia.cylavik.library.ImageLoader2
import character.PricingConfig

/**
 * 有特定样式的音色名称控件，带音色等级图标
 */
class TimbreNameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Both children are bound once in init and exposed directly, so the layout view_timbre_name
     * must contain the ids ivTimbreLevel and tvTimbreName.
     */
    val ivTimbreLevel: ImageView
    val tvTimbreName: MediumTextView

    // Declared before init so the text applied from attributes is not reset afterwards
    var text: String = ""
        set(value) {
            // Stores the value and also pushes it to the inner label, so reading text gives back
            // the last string assigned here, never a null.
            BlockTracer2.enter(15487)
            field = value
            tvTimbreName.text = value
            BlockTracer2.exit(15487)
        }

    /**
     * A vertically centred horizontal row with baseline alignment turned off, so the icon and the
     * label are centred against each other.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isBaselineAligned = false

        // Attaches the inflated layout to this view, so the lookups below find the icon and label
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.view_timbre_name, this, true)
        ivTimbreLevel = findViewById(R.id.ivTimbreLevel)
        tvTimbreName = findViewById(R.id.tvTimbreName)
        // Must run after both lookups, because every attribute is applied to tvTimbreName.
        applyStyleAttributes(attrs, defStyleAttr)
    }

    @SuppressLint("Recycle")
    fun applyStyleAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        BlockTracer2.enter(15493)
        // Views created in code have no attribute set, so they keep the layout's defaults.
        if (attrs == null) {
            BlockTracer2.exit(15493)
            return
        }
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TimbreNameView, defStyleAttr, 0)
        try {
            val textAppearance = ta.getResourceId(
                R.styleable.TimbreNameView_android_textAppearance, 0
            )
            // The text appearance is applied first so that any explicit attribute read below
            // overrides it.
            if (textAppearance != 0) {
                TextViewCompat.setTextAppearance(tvTimbreName, textAppearance)
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_text)) {
                // Goes through the text setter, so the backing field and the label stay in step; a
                // null value becomes an empty string.
                text = ta.getText(R.styleable.TimbreNameView_android_text)?.toString().orEmpty()
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_hint)) {
                tvTimbreName.hint = ta.getText(R.styleable.TimbreNameView_android_hint)
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_textColor)) {
                val tc = ta.getColorStateList(R.styleable.TimbreNameView_android_textColor)
                if (tc != null) tvTimbreName.setTextColor(tc)
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_textColorHint)) {
                val hc = ta.getColorStateList(R.styleable.TimbreNameView_android_textColorHint)
                if (hc != null) tvTimbreName.setHintTextColor(hc)
            }
            // getDimension already returns pixels, so the size is set in px to avoid scaling it
            // twice.
            if (ta.hasValue(R.styleable.TimbreNameView_android_textSize)) {
                tvTimbreName.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ta.getDimension(R.styleable.TimbreNameView_android_textSize, tvTimbreName.textSize)
                )
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_textStyle)) {
                // Text style flags: 0 is normal, 1 bold, 2 italic and 3 bold plus italic. They are
                // applied to the current typeface, and any typeface or fontFamily attribute below
                // then replaces the whole typeface.
                val style = ta.getInt(R.styleable.TimbreNameView_android_textStyle, 0)
                tvTimbreName.setTypeface(tvTimbreName.typeface, style)
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_typeface)) {
                tvTimbreName.setTypeface(
                    when (ta.getInt(R.styleable.TimbreNameView_android_typeface, 0)) {
                        1 -> Typeface.SANS_SERIF
                        2 -> Typeface.SERIF
                        3 -> Typeface.MONOSPACE
                        else -> Typeface.DEFAULT
                    }
                )
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_fontFamily)) {
                val fontFamilyResId = ta.getResourceId(R.styleable.TimbreNameView_android_fontFamily, 0)
                // A font resource reference is loaded with ResourcesCompat. Otherwise the
                // attribute is read as a family name string and passed to Typeface.create, and an
                // empty name is ignored.
                if (fontFamilyResId != 0) {
                    ResourcesCompat.getFont(context, fontFamilyResId)?.let { tvTimbreName.typeface = it }
                } else {
                    ta.getString(R.styleable.TimbreNameView_android_fontFamily)?.let { familyName ->
                        if (familyName.isNotEmpty()) {
                            tvTimbreName.typeface = Typeface.create(familyName, Typeface.NORMAL)
                        }
                    }
                }
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_gravity)) {
                tvTimbreName.gravity = ta.getInt(R.styleable.TimbreNameView_android_gravity, Gravity.NO_GRAVITY)
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_maxLines)) {
                tvTimbreName.maxLines = ta.getInt(R.styleable.TimbreNameView_android_maxLines, Int.MAX_VALUE)
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_ellipsize)) {
                // toTruncateAt turns the enum number into a TruncateAt value; 0 (none) becomes
                // null, which turns ellipsizing off.
                tvTimbreName.ellipsize = toTruncateAt(ta.getInt(R.styleable.TimbreNameView_android_ellipsize, 0))
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_singleLine)) {
                tvTimbreName.isSingleLine = ta.getBoolean(R.styleable.TimbreNameView_android_singleLine, false)
            }
            // setLineSpacing needs both values, so when only one attribute is given the label's
            // current value is kept for the other. For example, an extra of 4px alone becomes
            // setLineSpacing(4px, current multiplier).
            if (ta.hasValue(R.styleable.TimbreNameView_android_lineSpacingExtra)) {
                val extra = ta.getDimension(R.styleable.TimbreNameView_android_lineSpacingExtra, 0f)
                val mult = if (ta.hasValue(R.styleable.TimbreNameView_android_lineSpacingMultiplier)) {
                    ta.getFloat(R.styleable.TimbreNameView_android_lineSpacingMultiplier, 1f)
                } else {
                    tvTimbreName.lineSpacingMultiplier
                }
                tvTimbreName.setLineSpacing(extra, mult)
            } else if (ta.hasValue(R.styleable.TimbreNameView_android_lineSpacingMultiplier)) {
                tvTimbreName.setLineSpacing(
                    tvTimbreName.lineSpacingExtra,
                    ta.getFloat(R.styleable.TimbreNameView_android_lineSpacingMultiplier, 1f)
                )
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_includeFontPadding)) {
                tvTimbreName.includeFontPadding = ta.getBoolean(R.styleable.TimbreNameView_android_includeFontPadding, true)
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_letterSpacing)) {
                tvTimbreName.letterSpacing = ta.getFloat(R.styleable.TimbreNameView_android_letterSpacing, 0f)
            }
            if (ta.hasValue(R.styleable.TimbreNameView_android_maxWidth)) {
                // Read as whole pixels; the default is used only if the value cannot be turned
                // into a dimension.
                tvTimbreName.maxWidth =
                    ta.getDimensionPixelSize(R.styleable.TimbreNameView_android_maxWidth, Int.MAX_VALUE)
            }
        } finally {
            // Runs even if reading an attribute throws, so the TypedArray is always recycled and
            // the tracer pair is closed.
            ta.recycle()
            BlockTracer2.exit(15493)
        }
    }

    /**
     * Maps the android ellipsize enum values 1 to 4 to start, middle, end and marquee; any other
     * value gives null.
     */
    fun toTruncateAt(value: Int): TextUtils.TruncateAt? {
        return when (value) {
            1 -> TextUtils.TruncateAt.START
            2 -> TextUtils.TruncateAt.MIDDLE
            3 -> TextUtils.TruncateAt.END
            4 -> TextUtils.TruncateAt.MARQUEE
            else -> null
        }
    }

    /**
     * A null name shows as an empty label.
     */
    fun setTimbreName(name: String?) {
        BlockTracer2.enter(15488)
        text = name.orEmpty()
        BlockTracer2.exit(15488)
    }

    fun setTextColor(@ColorInt color: Int) {
        BlockTracer2.enter(15489)
        tvTimbreName.setTextColor(color)
        BlockTracer2.exit(15489)
    }

    /**
     * Blank and whitespace-only URLs are treated like null: "  " trims to "", so the icon is
     * hidden.
     */
    fun setTimbreLevelUrl(url: String?) {
        BlockTracer2.enter(15490)
        val trimmed = url?.trim().orEmpty()
        if (trimmed.isEmpty()) {
            // Clearing the Glide request stops an earlier pending load from filling the hidden
            // icon later; the drawable is then removed and the view is collapsed with GONE, so it
            // takes no space.
            Glide.with(ivTimbreLevel).clear(ivTimbreLevel)
            ivTimbreLevel.setImageDrawable(null)
            ivTimbreLevel.visibility = GONE
            BlockTracer2.exit(15490)
        } else {
            // The icon is made visible before the load starts, and the trimmed URL is what gets
            // loaded.
            ivTimbreLevel.visibility = VISIBLE
            ImageLoader2.getInstance().displayImage(trimmed, ivTimbreLevel)
            BlockTracer2.exit(15490)
        }
    }

    /**
     * Sets the name first, then the icon, so both follow the null and blank rules of their own
     * setters.
     */
    fun setTimbreNameAndLevel(timbreName: String?, levelUrl: String?) {
        BlockTracer2.enter(15491)
        setTimbreName(timbreName)
        setTimbreLevelUrl(levelUrl)
        BlockTracer2.exit(15491)
    }

    fun bindTimbreInfo(timbreName: String?, timbreId: Int, pricingConfig: PricingConfig?) {
        BlockTracer2.enter(15492)
        // The label returned by PointsPricingCalculator.getItemLabel is used as the icon URL, so a
        // null or blank label hides the icon.
        setTimbreNameAndLevel(timbreName, PointsPricingCalculator.getItemLabel(pricingConfig, timbreId))
        BlockTracer2.exit(15492)
    }
}
