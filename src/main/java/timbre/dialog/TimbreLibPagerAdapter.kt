/*
 * Pages between two fixed tabs: position 0 holds a source fragment built with the adapter's open
 * source, and position 1 holds the mine fragment. Only the current page is resumed. A map of live
 * fragments is filled in instantiateItem and cleared in destroyItem, so the lookup methods return
 * a fragment only while it is attached, and null otherwise.
 */
package timbre.dialog

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralrotec.ivoice.common.enums.TimbreLibOpenSourceEnum
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.fragment.TimbreMineFragment
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment

internal class TimbreLibPagerAdapter(
    fragmentManager: FragmentManager,
    private val timbreLibSource: TimbreLibOpenSourceEnum,
) : FragmentPagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    private val fragmentsByPosition = mutableMapOf<Int, Fragment>()

    /**
     * The tab count is fixed, so the pager asks only for positions 0 and 1.
     */
    override fun getCount(): Int = 2

    /**
     * FragmentPagerAdapter calls this only when the manager holds no fragment for the position; a
     * restored fragment skips it.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            // The page index and the open source are passed along with the display type.
            0 -> TimbreSourceFragment.create(
                null,
                null,
                TimbreShowTypeEnum.ACTIVITY,
                null,
                position,
                timbreLibSource,
                false,
            )

            1 -> TimbreMineFragment.newInstance()
            else -> TimbreMineFragment.newInstance()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super returns either a restored fragment or one from getItem, so recording it here
        // covers both cases.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentsByPosition[position] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The entry is dropped before super detaches the fragment, so the lookups never return a
        // destroyed page.
        fragmentsByPosition.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun getCachedFragment(position: Int): Fragment? = fragmentsByPosition[position]

    fun getFragment(position: Int): Fragment? = getCachedFragment(position)

    companion object
}
