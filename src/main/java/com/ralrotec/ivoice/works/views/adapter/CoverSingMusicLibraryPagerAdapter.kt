/*
 * Supplies one CoverSingMusicLibraryContentFragment page per SongTagInfo, titled by the tag name.
 * Every page's song clicks are routed into a single listener set on the adapter. Pages that are
 * currently instantiated are tracked by position so callers can reach a live page.
 */
package com.ralrotec.ivoice.works.views.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.works.views.fragment.CoverSingMusicLibraryContentFragment
import model.SelectedSongInfo
import model.SongTagInfo

class CoverSingMusicLibraryPagerAdapter(
    private val fragmentManager: FragmentManager,
    private val types: List<SongTagInfo>,
    private val applyType: SongApplyTypeEnum
) : FragmentStatePagerAdapter(
    fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    /**
     * Holds a page only between instantiateItem and destroyItem, so getFragmentAt returns null for
     * any other position.
     */
    private val fragments = mutableMapOf<Int, CoverSingMusicLibraryContentFragment>()
    /**
     * Page listeners read this field at click time, so setting it after pages exist still takes
     * effect.
     */
    private var itemClickListener: ((SelectedSongInfo) -> Unit)? = null

    fun setItemClickListener(listener: (SelectedSongInfo) -> Unit) {
        this.itemClickListener = listener
    }

    override fun getItem(position: Int): Fragment {
        val tagId = types[position].id
        val tagName = types[position].name
        val fragment = CoverSingMusicLibraryContentFragment.newInstance(tagId, tagName, applyType)
        fragment.setOnSongClickListener { itemClickListener?.invoke(it) }
        return fragment
    }

    override fun getCount(): Int = types.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as CoverSingMusicLibraryContentFragment
        // super can return an existing or restored fragment without calling getItem, so the
        // listener is attached again here.
        fragment.setOnSongClickListener { itemClickListener?.invoke(it) }
        fragments[position] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The position is dropped from the map before the page is torn down.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    fun getFragmentAt(position: Int): CoverSingMusicLibraryContentFragment? = fragments[position]

    /**
     * An out-of-range position gives an empty title instead of throwing, unlike getItem, which
     * indexes types directly.
     */
    override fun getPageTitle(position: Int): CharSequence = types.getOrNull(position)?.name ?: ""
}
