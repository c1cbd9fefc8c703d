/*
 * A navigation tab that gives BaseNavTabView its unselected icon and a name from a string
 * resource, both replaceable through constructor parameters.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import com.ralrotec.ivoice.R
import app.common.ResourceUtils

class NavTabFileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val iconRes: Int = R.drawable.icon_tab_file,
    override val tabName: String = ResourceUtils.getString4(R.string.nav_tab_file)
) : BaseNavTabView(context, attrs, defStyleAttr) {
    override val unSelectIconRes: Int
        get() = iconRes
}
