package adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The banner's stand-in pager: one blank page per banner, so that the page indicator can follow
 * a pager of the real count while the shown pager pages endlessly.
 */
class FakeBannerAdapter : RecyclerView.Adapter<FakeBannerAdapter.PageHolder>() {

    /** The banners it stands for; only their count is read. */
    val items: MutableList<Any> = mutableListOf()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val page = View(parent.context)
        page.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return PageHolder(page)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) = Unit

    class PageHolder(view: View) : RecyclerView.ViewHolder(view)
}
