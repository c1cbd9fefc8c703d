/*
 * Backs an endlessly scrolling banner: with data it reports Int.MAX_VALUE items and maps each
 * adapter position onto the banner list by modulo. setBanners stores a copy of the list and
 * refreshes everything, and each bind hands the holder's ImageFrameBinding, the banner and its
 * real index to the bindItem callback. With an empty list the count is 0 and binds return early.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.models.MainBannerData
import gl.SuspendFunction3
import app.ui.binding.ImageFrameBinding

class MainBannerAdapter(
    private val bindItem: SuspendFunction3<ImageFrameBinding, MainBannerData, Int, Unit>
) : RecyclerView.Adapter<MainBannerAdapter.BannerViewHolder>() {

    companion object {
        private const val MAX_BANNER_SPAN = 8
    }

    private var banners: List<MainBannerData> = emptyList()

    fun getBanner(position: Int): MainBannerData? {
        return banners.getOrNull(position)
    }

    fun getBannerCount(): Int {
        return banners.size
    }

    /**
     * The JVM getter gets its own name because the default one would clash with getBannerCount().
     */
    @get:JvmName("currentBannerCount")
    val bannerCount: Int
        get() = banners.size

    fun onBindBanner(holder: BannerViewHolder, position: Int) {
        // Guards the index below, which would otherwise fail on an empty list.
        if (banners.isEmpty()) return
        val realPosition = toRealPosition(position)
        val item = banners[realPosition]
        bindItem.invoke(holder.binding, item, realPosition)
    }

    fun createBannerHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val binding = ImageFrameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BannerViewHolder(binding)
    }

    // Endless paging: positions wrap around the real banner list.
    override fun getItemCount(): Int {
        return if (banners.isEmpty()) 0 else Int.MAX_VALUE
    }

    fun toRealPosition(position: Int): Int {
        if (banners.isEmpty()) return 0
        // With 3 banners, position 7 maps to 1 and position 3 to 0.
        return position % banners.size
    }

    fun setBanners(items: List<MainBannerData>) {
        // The copy means later structural changes to the caller's list don't reach the adapter
        // until setBanners is called again.
        banners = items.toList()
        // A full refresh is needed because the item count can jump between 0 and Int.MAX_VALUE.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        onBindBanner(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return createBannerHolder(parent, viewType)
    }

    class BannerViewHolder(val binding: ImageFrameBinding) : RecyclerView.ViewHolder(binding.root)
}
