/*
 * Feeds a ViewPager2 three tabs (all, income and expense), each shown as a
 * PointsRecordListFragment created for its PointsFilter. The tabs list is the single source for
 * count, titles and filters, so a position means the same tab in every method. Each method
 * brackets its work in BlockTracer2 enter and exit calls under its own id.
 */
package com.ralrotec.ivoice.user.views.points

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.common.ResourceUtils
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.user.R

class PointsPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    /**
     * Titles are resolved once, when the adapter is constructed, not on each lookup.
     */
    private val tabs = listOf(
        TabSpec(ResourceUtils.getString(R.string.text_user_pointsdetailpageradapter_text_001), PointsFilter.ALL),
        TabSpec(ResourceUtils.getString(R.string.text_user_pointsdetailpageradapter_text_002), PointsFilter.INCOME),
        TabSpec(ResourceUtils.getString(R.string.text_user_pointsdetailpageradapter_text_003), PointsFilter.EXPENSE)
    )

    override fun getItemCount(): Int {
        BlockTracer2.enter(14717)

        val size = tabs.size
        BlockTracer2.exit(14717)
        return size
    }

    override fun createFragment(
        position: Int
    ): Fragment {
        BlockTracer2.enter(14718)
        // The exit call sits inside apply so the trace closes before the new fragment is returned
        // from within the block.
        PointsRecordListFragment.newInstance(tabs[position].filter).apply {
            BlockTracer2.exit(14718)
            return this
        }
    }

    /**
     * Unlike getFilterAt, this indexes directly, so a position outside 0..2 throws
     * IndexOutOfBoundsException.
     */
    fun getTitleAt(position: Int): String {
        BlockTracer2.enter(14719)

        val title = tabs[position].title
        BlockTracer2.exit(14719)
        return title
    }

    /**
     * getOrNull makes an out-of-range position return null instead of throwing.
     */
    fun getFilterAt(position: Int): PointsFilter? {
        BlockTracer2.enter(14720)

        val tabSpec = tabs.getOrNull(position)
        val filter = tabSpec?.filter
        BlockTracer2.exit(14720)
        return filter
    }

    data class TabSpec(
        val title: String,
        val filter: PointsFilter
    )
}
