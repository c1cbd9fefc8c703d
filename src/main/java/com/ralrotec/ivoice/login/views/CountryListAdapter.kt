/*
 * Drives a country list that mixes section headers and calling-code rows, sending each item by its
 * class to the binder registered in init.
 */
package com.ralrotec.ivoice.login.views

import com.drakeet.multitype.MultiTypeAdapter
import country.CountryCallingCode
import country.CountryHeaderItem

class CountryListAdapter(onCountrySelected: (CountryCallingCode) -> Unit) : MultiTypeAdapter() {
    init {
        register(CountryHeaderItem::class.java, SectionHeaderDelegate())
        register(
            CountryCallingCode::class.java,
            CountryItemDelegate(onCountrySelected)
        )
    }

    /**
     * Replaces the whole list and redraws every row; an item whose class was not registered in
     * init has no binder to draw it.
     */
    fun submitItems(list: List<Any>) {
        items = list
        notifyDataSetChanged()
    }
}
