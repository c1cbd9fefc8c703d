/*
 * Fills a grid of share platforms. Each cell is reused or inflated from the grid item layout and
 * gets its icon glyph, icon color, optional background and title from the LzShareItem at its
 * position.
 */
package com.zentezo.component.share.lzsharesdk.ui.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zentezo.component.share.lzsharesdk.R
import com.zentezo.component.share.lzsharesdk.ui.item.LzShareItem
import com.zentezo.component.share.lzsharesdk.ui.view.ShareIconFontTextView

/**
 * 分享弹窗的平台格子, 每格的 item id 为平台id
 */
class MyGridViewAdapter(private val context: Context, private val list: List<LzShareItem>) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): LzShareItem = list[position]

    /**
     * AdapterView passes this value as the id argument of item clicks, so a handler reads the
     * platform directly.
     */
    override fun getItemId(position: Int): Long = list[position].platform.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.lz_share_grid_item, parent, false)
        val item = getItem(position)
        view.findViewById<ShareIconFontTextView>(R.id.share_item_icon)?.apply {
            // A reused cell keeps its old text, so a null glyph clears it rather than leaving
            // another platform's icon.
            item.imageText?.let { setText(it) } ?: setText("")
            setTextColor(item.iconFontColor)
            item.backGroupResId?.let { setBackgroundResource(it) }
            gravity = Gravity.CENTER
        }
        view.findViewById<TextView>(R.id.share_item_title)?.apply {
            item.title?.let { setText(it) } ?: setText("")
        }
        return view
    }
}
