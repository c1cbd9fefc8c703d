/*
 * Shows two tappable image entries that forward taps to a PageActionListener. When readBooleanAttr
 * reports the legacy flag, it instead inflates a four-panel layout with no click handling. Both
 * click paths follow the same order: mark the view with ClickReporter, drop the tap if
 * FastClickGuard reports a fast double click, otherwise call the listener, and report the pending
 * click in every case.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.DualImageBinding
import app.ui.binding.FourPanelBinding
import app.click.ClickReporter
import com.ralrotec.ivoice.utils.FastClickGuard

class MainHomeFuncEnterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Assignments are ignored in the legacy layout, so listener stays null there.
     */
    var listener: PageActionListener? = null
        set(value) {
            if(isLegacyLayout) return
            field = value
        }

    //是否使用旧布局
    val isLegacyLayout by lazy{
        readBooleanAttr(attrs)
    }

    /**
     * Initialized only when the layout is not legacy; the legacy branch keeps no reference to the
     * binding it inflates.
     */
    lateinit var binding : DualImageBinding

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if(isLegacyLayout){
            //旧布局
            FourPanelBinding.inflate(LayoutInflater.from(context),this,true)
        }else{
            // Passing true attaches the inflated views directly to this ConstraintLayout.
            binding = DualImageBinding.inflate(LayoutInflater.from(context),this,true)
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
