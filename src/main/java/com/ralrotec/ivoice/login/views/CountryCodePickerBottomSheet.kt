/*
 * Shows a searchable list of country calling codes, grouped into sections, in a bottom sheet, and
 * hands the chosen country back to the parent fragment manager as a fragment result. The full list
 * is turned into adapter rows with section headers, and the first position of each section is
 * recorded so the index bar can jump to it. Typing in the search field rebuilds the list filtered
 * and without headers, and hides the index bar. onStart sizes the sheet and keeps its behavior,
 * which the index bar callback uses to turn off dragging while touched.
 */
package com.ralrotec.ivoice.login.views

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseBottomSheetFragment
import app.login.binding.CountryCodePickerBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrotec.ivoice.login.R
import country.CountryCallingCode
import country.CountryCodes
import country.CountryHeaderItem

class CountryCodePickerBottomSheet : BaseBottomSheetFragment() {

    companion object {
        private const val REQUEST_KEY = "country_code_picker_request"
        private const val KEY_COUNTRY_NAME = "country_name"
        private const val KEY_CALLING_CODE = "calling_code"
    }

    private var binding: CountryCodePickerBinding? = null
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * Maps each section key to the adapter position where that section starts (its header when
     * headers are shown, otherwise its first country); cleared and rebuilt on every populateList
     * call.
     */
    private val sectionIndexes = mutableMapOf<String, Int>()
    private val adapter = CountryListAdapter(::selectCountry)
    private val searchWatcher = SearchTextWatcher()

    /**
     * Throws outside the view lifecycle, i.e. before onCreateView or after onDestroyView.
     */
    private val requireBinding: CountryCodePickerBinding
        get() = binding ?: throw IllegalArgumentException("Required value was null.")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return CountryCodePickerBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        // Listeners are detached before binding is cleared because the search watcher calls
        // requireBinding, which would throw once binding is null.
        requireBinding.etSearch.removeTextChangedListener(searchWatcher)
        requireBinding.indexBar.onTrackingChanged = null
        requireBinding.rvCountries.adapter = null
        behavior = null
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Only a BottomSheetDialog gets the dim and height setup; anything else returns early.
        val dialog = dialog as? BottomSheetDialog ?: return
        dialog.window?.run {
            setDimAmount(0.5f)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        val bottomSheet =
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?: return
        // For example, a 2000 px tall screen gives a 1730 px sheet; peekHeight uses the same value
        // so the collapsed and expanded heights match.
        val height = (resources.displayMetrics.heightPixels * 0.865f).toInt()
        bottomSheet.layoutParams = bottomSheet.layoutParams.apply {
            this.height = height
        }
        // onStart runs after onViewCreated, so until now behavior is null and the index bar
        // callback's safe call does nothing.
        behavior = BottomSheetBehavior.from(bottomSheet).apply {
            peekHeight = height
            state = BottomSheetBehavior.STATE_EXPANDED
            isFitToContents = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.rvCountries.layoutManager = LinearLayoutManager(requireContext())
        requireBinding.rvCountries.adapter = adapter
        requireBinding.indexBar.onSectionSelected = ::scrollToSection
        // Keep the sheet from being dragged while the index bar is being touched
        requireBinding.indexBar.onTrackingChanged = { tracking ->
            behavior?.isDraggable = !tracking
        }
        requireBinding.etSearch.addTextChangedListener(searchWatcher)
        populateList(CountryCodes.countryCodes, showSectionHeaders = true)
    }

    /**
     * Expects countries grouped by section: sections A, A, B with headers give [Header A, A1, A2,
     * Header B, B1] and indexes A=0, B=3, or A=0, B=2 without headers. A section that shows up
     * again later has its index overwritten.
     */
    private fun populateList(countries: List<CountryCallingCode>, showSectionHeaders: Boolean) {
        sectionIndexes.clear()
        val items = mutableListOf<Any>()
        var currentSection: String? = null
        countries.forEach { country ->
            if (country.section != currentSection) {
                currentSection = country.section
                // Recorded before the header is appended, so the index points at the header row.
                sectionIndexes[currentSection!!] = items.size
                if (showSectionHeaders) {
                    // The "#" section holds the commonly used countries
                    items += CountryHeaderItem(
                        if (country.section == "#") {
                            getString(R.string.text_login_country_code_common_section)
                        } else {
                            country.section
                        }
                    )
                }
            }
            items += country
        }
        adapter.submitItems(items)
        requireBinding.tvEmpty.isVisible = items.isEmpty()
    }

    private fun scrollToSection(section: String) {
        // Fall back to the first section after the requested one, then to the first section
        val exactPosition = sectionIndexes[section]
        // mutableMapOf keeps insertion order, so the fallback picks the first listed section whose
        // key compares at or after the request: with sections A and C, asking for B lands on C.
        val position = exactPosition
            ?: sectionIndexes.entries.firstOrNull { it.key >= section }?.value
            ?: sectionIndexes.values.firstOrNull()
            ?: return

        val layoutManager = requireBinding.rvCountries.layoutManager as? LinearLayoutManager
            ?: return
        // Offset 0 puts the section start at the top of the list.
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    private fun selectCountry(country: CountryCallingCode) {
        // The caller has to listen on this same parent fragment manager under REQUEST_KEY to
        // receive the name and calling code.
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                KEY_COUNTRY_NAME to country.name,
                KEY_CALLING_CODE to country.callingCode
            )
        )
        dismiss()
    }

    private inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            // A leading "+" is stripped only for the calling code match, so "+44" matches codes
            // starting with 44. A lone "+" leaves an empty code, so only name and section matches
            // apply. The section match is exact and ignores case.
            val query = s?.toString()?.trim().orEmpty()
            val filtered = if (query.isEmpty()) {
                CountryCodes.countryCodes
            } else {
                val normalizedCode = query.removePrefix("+")
                CountryCodes.countryCodes.filter { country ->
                    country.name.contains(query, ignoreCase = true) ||
                            (normalizedCode.isNotEmpty() && country.callingCode.startsWith(
                                normalizedCode
                            )) ||
                            country.section.equals(query, ignoreCase = true)
                }.distinctBy { it.name to it.callingCode }
            }
            // The filtered list still rebuilds sectionIndexes, but headers and the index bar only
            // appear for the full list.
            val showSectionHeaders = query.isEmpty()
            requireBinding.indexBar.isVisible = showSectionHeaders
            populateList(filtered, showSectionHeaders)
        }
    }
}
