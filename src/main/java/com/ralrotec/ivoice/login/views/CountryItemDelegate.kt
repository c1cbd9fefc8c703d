/*
 * Binds country calling-code entries into rows of the country list: each row shows the country
 * name and calling code, and a tap passes that entry to the constructor callback.
 * CountryListAdapter registers this binder for CountryCallingCode items.
 */
package com.ralrotec.ivoice.login.views

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.login.binding.CountryCallingCodeBinding
import com.drakeet.multitype.ItemViewBinder
import com.ralrotec.ivoice.utils.CommonUtils
import country.CountryCallingCode

class CountryItemDelegate(private val onCountrySelected: (CountryCallingCode) -> Unit): ItemViewBinder<CountryCallingCode,
        CountryItemDelegate.CountryViewHolder>() {
    class CountryViewHolder(val binding: CountryCallingCodeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CountryViewHolder {
        return CountryViewHolder(
            CountryCallingCodeBinding.inflate(inflater, parent, false)
        )
    }

    /**
     * The click handler is set again on every bind and captures the item passed to this call, so a
     * recycled row reports the country it now shows rather than the one it first held.
     */
    override fun onBindViewHolder(holder: CountryViewHolder, item: CountryCallingCode) {
        holder.binding.countryNameText.text = item.name
        holder.binding.callingCodeText.text = item.callingCode

        CommonUtils.setSafeClickListener(holder.binding.root) { v ->
            onCountrySelected.invoke(item)
        }
    }
}
