/*
 * A navigation tab that gives BaseNavTabView an unselected icon, a PAG asset name for the selected
 * state and a tab name, all replaceable through constructor parameters.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import com.ralrotec.ivoice.R
import app.common.ResourceUtils

class NavTabMineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val iconRes: Int = R.drawable.icon_tab_mine,
    private val selectedPagAssetName: String = "home_user.pag",
    override val tabName: String = ResourceUtils.getString4(R.string.home_main_tab_mine)
) : BaseNavTabView(context, attrs, defStyleAttr) {
    override val unSelectIconRes: Int
        get() = iconRes

    override fun getSelectedPagAssetName(): String? {
        return selectedPagAssetName
    }

    /**
     * Runs after the constructor properties are assigned, so the asset name that startPagAnimation
     * may read is already set.
     */
    init {
        startPagAnimation()
    }
}
