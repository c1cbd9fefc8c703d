/*
 * Feeds a ViewPager with one song-library fragment per song category, resuming only the visible
 * page. Each page gets its category id and name plus the apply type and in-use song id, which are
 * shared by every page. A song picked on any page is routed through dispatchSongSelected to the
 * single listener stored by setSongClickListener. Because that listener is read when a song is
 * picked, it can be set before or after pages exist. Live pages are tracked by position the same
 * way as the other category adapter, so getFragment returns null for released pages.
 */
package app.works.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.works.views.fragment.CoverSingMusicLibraryContentFragment
import copywriting.SongBean
import copywriting.SongTypeBean

/**
 * 翻唱音色 - 声音的一级分类
 * 对应的内容适配器
 */
class CoverSingPagerAdapter(
    private val fragmentManager: FragmentManager,
    private val types: List<SongTypeBean>,
    private val applyType: SongApplyTypeEnum,
    private val usingSongId: Long
): FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) { // 1：只有当前页的 Fragment 会进入 RESUMED 状态

    private val fragments = mutableMapOf<Int, CoverSingMusicLibraryContentFragment>()
    /**
     * One receiver for every page; while it is null, dispatchSongSelected silently drops
     * selections.
     */
    private var songClickListener: ((SongBean) -> Unit)? = null

    override fun getCount(): Int = types.size

    override fun getPageTitle(position: Int): CharSequence {
        return if (position in types.indices) {
            types[position].name ?: ""
        } else {
            ""
        }
    }

    override fun getItem(position: Int): Fragment {
        val id = types[position].id
        val name = types[position].name
        val fragment = CoverSingMusicLibraryContentFragment.newInstance(id, name, applyType, usingSongId)
        // The lambda calls dispatchSongSelected instead of capturing the current listener, so a
        // later setSongClickListener call still reaches pages created earlier.
        fragment.setListener {
            dispatchSongSelected(it)
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as CoverSingMusicLibraryContentFragment
        // Set again here because super.instantiateItem can return a fragment it already holds
        // without calling getItem; for a freshly created page this replaces the equivalent
        // listener set in getItem.
        fragment.setListener {
            dispatchSongSelected(it)
        }
        fragments[position] = fragment
        return fragment
    }

    fun getFragment(position: Int): CoverSingMusicLibraryContentFragment? {
        return fragments[position]
    }

    fun setSongClickListener(listener: (SongBean) -> Unit) {
        songClickListener = listener
    }

    private fun dispatchSongSelected(song: SongBean) {
        songClickListener?.invoke(song)
    }
}
