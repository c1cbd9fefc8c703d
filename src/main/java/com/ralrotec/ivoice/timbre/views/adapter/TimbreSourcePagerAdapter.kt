/*
 * Supplies one TimbreSourceFragment page per source model and titles each page with its typeName.
 * The map is filled in instantiateItem and cleared in destroyItem, so getFragment only returns
 * pages that are currently live. Behavior 1 resumes only the current fragment.
 */
package com.ralrotec.ivoice.timbre.views.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralrotec.ivoice.common.enums.TimbreLibOpenSourceEnum
import com.ralrotec.ivoice.common.models.TimbreSourceModel
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment

internal class TimbreSourcePagerAdapter(
    fragmentManager: FragmentManager,
    private val sources: List<TimbreSourceModel>,
    private val timbreLibSource: TimbreLibOpenSourceEnum
) : FragmentPagerAdapter(fragmentManager, 1) {

    private val fragments = mutableMapOf<Int, TimbreSourceFragment>()

    override fun getCount(): Int = sources.size

    override fun getPageTitle(position: Int): CharSequence {
        // An out-of-range position or a null typeName both give an empty title.
        return if (position in sources.indices) sources[position].typeName.orEmpty() else ""
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment restored by the FragmentManager without calling getItem, so
        // recording it here covers restored pages too.
        val fragment = super.instantiateItem(container, position) as TimbreSourceFragment
        fragments[position] = fragment
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        // getItem is only called for positions with no existing fragment, and the position must
        // index into sources.
        val source = sources[position]
        return TimbreSourceFragment.create(
            source,
            source.type,
            TimbreShowTypeEnum.ACTIVITY,
            null,
            position,
            timbreLibSource
        )
    }

    /**
     * Returns null for positions that were never instantiated or have been destroyed.
     */
    fun getFragment(position: Int): TimbreSourceFragment? = fragments[position]
}
