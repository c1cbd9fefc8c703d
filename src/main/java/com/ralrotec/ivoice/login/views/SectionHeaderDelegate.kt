/*
 * Renders the section header rows of the country list. Each holder inflates its own header
 * binding, and each bind sets the title from a CountryHeaderItem. CountryListAdapter registers
 * this binder next to the country row binder, so headers and country rows share one list.
 */
package com.ralrotec.ivoice.login.views

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.login.binding.CountryCodeSectionBinding
import com.drakeet.multitype.ItemViewBinder
import country.CountryHeaderItem

class SectionHeaderDelegate : ItemViewBinder<CountryHeaderItem, SectionHeaderDelegate.SectionHeaderViewHolder>() {
    class SectionHeaderViewHolder(val binding: CountryCodeSectionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SectionHeaderViewHolder {
        return SectionHeaderViewHolder(
            CountryCodeSectionBinding.inflate(inflater, parent, false)
        )
    }

    /**
     * Only the title text is bound; nothing else in a header row changes from one item to the
     * next.
     */
    override fun onBindViewHolder(holder: SectionHeaderViewHolder, item: CountryHeaderItem) {
        holder.binding.sectionTitle.text = item.title
    }
}
