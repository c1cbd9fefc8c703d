/*
 * A two-entry view built like MainHomeFuncEnterLayout: it inflates ImagePairBinding, or
 * TwoImageViewBinding when the legacy attribute is set, and adds an exposure report.
 * reportExposureOnce adds one fixed key to the set supplied by exposureKeysProvider. It reports
 * both function buttons to EventReporter only when that key was not already present, so a caller
 * that reuses one set across passes gets a single report. Taps go through ClickReporter and
 * FastClickGuard before reaching the listener.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ImagePairBinding
import app.ui.binding.TwoImageViewBinding
import app.click.ClickReporter
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.tracker.EventReporter

class MainHomeFuncEnterLayoutV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Assignments are ignored in the legacy layout, which has no click handlers.
     */
    var listener: PageActionListener? = null
        set(value) {
            if(isLegacyLayout) return
            field = value
        }
    /**
     * Supplies the set that remembers which exposures were already reported. When it is null,
     * getExposedKeys returns a fresh empty set on each call, so every call reports again.
     */
    var exposureKeysProvider: (() -> MutableSet<String>)? = null
    lateinit var binding : ImagePairBinding

    /** The home list's exposure pass: the two buttons are reported once per key set. */
    fun onExposed() = reportExposureOnce()

    fun reportExposureOnce() {
        val exposedKeys = getExposedKeys()
        // add returns false when the key is already present, which ends the call. This check does
        // not look at isLegacyLayout, so both layouts report.
        if (!exposedKeys.add("EE2026060901:AI读书、曲库翻唱")) return
        EventReporter.reportBasicFunctionButton("AI读书")
        EventReporter.reportBasicFunctionButton("曲库翻唱")
    }

    fun getExposedKeys(): MutableSet<String> {
        return exposureKeysProvider?.invoke() ?: mutableSetOf()
    }

    //是否使用旧布局
    val isLegacyLayout by lazy{
        // Declared before init, so the lazy delegate already exists when init reads it.
        readBooleanAttr(attrs)
    }

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if(isLegacyLayout){
            //旧布局
            TwoImageViewBinding.inflate(LayoutInflater.from(context),this,true)
        }else{
            binding = ImagePairBinding.inflate(LayoutInflater.from(context),this,true)
            binding.firstImage.setOnClickListener {
                onPrimaryClick(it)
            }
            binding.secondImage.setOnClickListener {
                onSecondaryClick(it)
            }
        }
    }

    private fun onSecondaryClick(view: View){
        ClickReporter.setPendingView(view)
        // A tap judged a fast double click still reports the pending click but skips the listener.
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        listener?.onSecondaryAction()
        ClickReporter.reportPendingClick(0)
    }

    private fun onPrimaryClick(view: View){
        ClickReporter.setPendingView(view)
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        listener?.onPrimaryAction()
        ClickReporter.reportPendingClick(0)
    }
}
