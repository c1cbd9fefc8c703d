/*
 * Wraps an inflated export-settings layout in a FrameLayout. The only thing it lets callers change
 * is the text of the format label.
 */
package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding2.ExportSettingsBinding

class ExportSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passing true attaches the inflated root to this frame.
     */
    private val binding: ExportSettingsBinding =
        ExportSettingsBinding.inflate(LayoutInflater.from(context), this, true)

    fun setFormatText(text: CharSequence) {
        binding.tvFormat.text = text
    }

}
