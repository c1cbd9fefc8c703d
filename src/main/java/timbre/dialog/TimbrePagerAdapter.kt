/*
 * Provides the dialog's two fixed pages. Position 0 is a TimbreSourceFragment built without the
 * "my" category, and position 1 is a TimbreMineFragment. Both pages receive applyType,
 * dialogOpenSource, ownerId and sourceId, and both use the DIALOG show type. Selections from
 * either page go to the constructor's listener, while a query typed on the source page goes to
 * launchStandaloneTimbreSearch. The private extensions at the end map this pager's method names
 * onto each fragment's own API. instantiateItem also sets the search listener on pages restored by
 * the fragment manager and tracks live pages for getFragment.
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
import com.ralrotec.ivoice.timbre.views.fragment.TimbreMineFragment
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment

/**
 * ViewPager 分栏 Adapter
 */
class TimbrePagerAdapter(
    fragmentManager: FragmentManager,
    private val applyType: TimbreApplyTypeEnum,
    private val dialogOpenSource: TimbreDialogOpenSourceEnum,
    private val ownerId: Long,
    private val sourceId: Long,
    private val listener: ((tagCode: String?, result: CreationCharacterSelection) -> Unit)?,
    private val launchStandaloneTimbreSearch: (String) -> Unit,
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Keyed by position and holds only pages between instantiateItem and destroyItem.
     */
    private val fragments = mutableMapOf<Int, Fragment>()

    /**
     * The count is fixed, so the pager only asks getItem for positions 0 and 1.
     */
    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // ownerId is passed as the initial character id and sourceId as the initial timbre id.
            0 -> TimbreSourceFragment.create(
                null,
                applyType = applyType,
                type = TimbreShowTypeEnum.DIALOG,
                dialogOpenSource = dialogOpenSource,
                includeMyCategory = false,
                initialCharacterId = ownerId,
                initialTimbreId = sourceId,
            ).apply {
                // A query string from the source page is handed straight to
                // launchStandaloneTimbreSearch.
                setOnResultListener { q ->
                    launchStandaloneTimbreSearch(q)
                }
                // Reads the nullable listener when a selection fires, so a null listener drops the
                // selection.
                setSearchListener { tagCode, selection ->
                    this@TimbrePagerAdapter.listener?.invoke(tagCode, selection)
                }
            }

            // Uses the same listener wiring as the source page, so the caller cannot tell which
            // page a selection came from.
            1 -> TimbreMineFragment.create(
                showType = TimbreShowTypeEnum.DIALOG,
                applyType = applyType,
                dialogOpenSource = dialogOpenSource,
                ownerId = ownerId,
                sourceId = sourceId,
            ).apply { setSearchListener { tagCode, selection -> this@TimbrePagerAdapter.listener?.invoke(tagCode, selection) } }

            else -> TimbreMineFragment.create(
                showType = TimbreShowTypeEnum.DIALOG,
                applyType = applyType,
                dialogOpenSource = dialogOpenSource,
                ownerId = ownerId,
                sourceId = sourceId,
            ).apply { setSearchListener { tagCode, selection -> this@TimbrePagerAdapter.listener?.invoke(tagCode, selection) } }

        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Every page is a Fragment, and the when below picks the listener setter by the page's
        // concrete type.
        val fragment = super.instantiateItem(container, position) as Fragment
        // A page restored by the fragment manager skips getItem, so its listener is set here too.
        when (fragment) {
            is TimbreSourceFragment -> fragment.setSearchListener { tagCode, selection -> listener?.invoke(tagCode, selection) }
            is TimbreMineFragment -> fragment.setSearchListener { tagCode, selection -> listener?.invoke(tagCode, selection) }
        }
        // Recorded after the listener is set, so a fragment returned by getFragment is already
        // wired.
        fragments[position] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removed before super so getFragment returns null for a page that is being destroyed.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    /**
     * 获取指定位置的 Fragment
     */
    fun getFragment(position: Int): Fragment? {
        return fragments[position]
    }

    companion object

}

/** The mine page of the dialog, under the names this pager uses. */
private fun TimbreMineFragment.Companion.create(
    showType: TimbreShowTypeEnum,
    applyType: TimbreApplyTypeEnum,
    dialogOpenSource: TimbreDialogOpenSourceEnum,
    ownerId: Long,
    sourceId: Long,
) = newInstance(showType, applyType, dialogOpenSource, ownerId, sourceId)

/**
 * Lets getItem and instantiateItem wire both page types with the same method name,
 * setSearchListener.
 */
private fun TimbreMineFragment.setSearchListener(listener: (String?, CreationCharacterSelection) -> Unit) =
    setListener(listener)

/** A query typed on the source page goes to listener instead of searching inside the pager. */
private fun TimbreSourceFragment.setOnResultListener(listener: (String) -> Unit) {
    onResultListener = listener
}
