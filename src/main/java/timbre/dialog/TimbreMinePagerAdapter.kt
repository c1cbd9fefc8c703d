/*
 * Pages between two instances of the same page fragment, where the second is flagged as the clone
 * tab. Both pages share the show type, apply type, open source, character id and scene id. A
 * selection made on either page is passed to onSelected. The listener is attached both in getItem
 * and in instantiateItem, so pages the manager restores still report selections. Live pages are
 * kept by position between instantiateItem and destroyItem.
 */
package timbre.dialog

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.fragment.TimbreMinePageFragment

internal class TimbreMinePagerAdapter(
    fragmentManager: FragmentManager,
    private val showType: TimbreShowTypeEnum,
    private val applyType: TimbreApplyTypeEnum,
    private val dialogOpenSource: TimbreDialogOpenSourceEnum,
    private val characterId: Long,
    private val sceneId: Long,
    private val onSelected: ((String?, CreationCharacterSelection) -> Unit)?,
) : FragmentPagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    /**
     * Holds only pages that are attached now; a position is absent before it is created and after
     * it is destroyed.
     */
    private val fragmentsByPosition = mutableMapOf<Int, TimbreMinePageFragment>()

    override fun getCount(): Int = 2

    override fun getPageTitle(position: Int): CharSequence {
        // Every tab gets an empty title.
        return ""
    }

    override fun getItem(position: Int): Fragment {
        // Position 0 gives false and position 1 gives true; only these two positions exist because
        // the count is 2.
        val isCloneTab = position == 1
        return TimbreMinePageFragment.newInstance(
            isCloneTab,
            showType,
            applyType,
            dialogOpenSource,
            characterId,
            sceneId,
        ).apply {
            // The as cast requires the page to report a CreationCharacterSelection; any other type
            // throws ClassCastException.
            setOnCharacterSelectedListener { characterId, createCharacterSelection ->
                onSelected?.invoke(characterId, createCharacterSelection as CreationCharacterSelection)
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast requires the fragment the manager holds at this position to be a
        // TimbreMinePageFragment.
        val fragment = super.instantiateItem(container, position) as TimbreMinePageFragment
        // A page restored by the fragment manager skips getItem, so its listener is set here too.
        fragment.setOnCharacterSelectedListener { characterId, createCharacterSelection ->
            onSelected?.invoke(characterId, createCharacterSelection as CreationCharacterSelection)
        }
        // Recorded after the listener is attached, so a page returned by the lookup methods is
        // already wired.
        fragmentsByPosition[position] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The entry is removed before super detaches the page.
        fragmentsByPosition.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Returns null for a position whose page is not attached now.
     */
    fun getCachedFragment(position: Int): TimbreMinePageFragment? = fragmentsByPosition[position]

    fun getPageAt(position: Int): TimbreMinePageFragment? = getCachedFragment(position)

    companion object
}
