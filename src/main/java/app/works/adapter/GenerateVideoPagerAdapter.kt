/*
 * Feeds template ids to a ViewPager2, creating one GenerateVideoFragment per page and handing each
 * the shared playback listener.
 */
package app.works.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ralrotec.ivoice.works.views.fragment.AfflatusTemplatePlaybackListener
import com.ralrotec.ivoice.works.views.fragment.GenerateVideoFragment

class GenerateVideoPagerAdapter(
  fragment: Fragment,
  itemList: List<Long>,
  private val iGenerateVideo: AfflatusTemplatePlaybackListener,
  private val selectedPosition: Int
) : FragmentStateAdapter(fragment) {
  /** The template ids shown; the page appends to it as more are loaded. */
  val items: MutableList<Long> = itemList.toMutableList()
  val itemList: List<Long> get() = items
  override fun getItemCount(): Int = itemList.size

  override fun createFragment(position: Int): Fragment {
    val musicId = itemList[position]
    // Only the page whose index equals selectedPosition gets true. For example, selectedPosition 2
    // flags the third page, and an out-of-range value flags none.
    return GenerateVideoFragment.newInstance(musicId, position == selectedPosition).apply {
      setListener(
        iGenerateVideo
      )
    }
  }

}
