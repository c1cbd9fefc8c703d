/*
 * Shows a bottom sheet with a three-column grid of options and reports the chosen one on confirm.
 * newInstance packs the title, preselected value and two parallel string lists of labels and
 * values into the arguments. onViewCreated rebuilds the options from those lists and hands them to
 * OptionAdapter. The listener is held only in a field, so callers must set it through
 * setOnSelectedListener.
 */
package com.ralrotec.ivoice.user.views.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseBottomSheetFragment
import app.user.binding.ProfileGridPickerBinding
import decoration.SpaceItemDecoration

internal class OptionPickerFragment : BaseBottomSheetFragment() {

    private var _binding: ProfileGridPickerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var optionAdapter: OptionAdapter
    private var onSelected: ((ProfileOption) -> Unit)? = null

    fun setOnSelectedListener(listener: ((ProfileOption) -> Unit)?) {
        onSelected = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = ProfileGridPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the old
        // view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString(KEY_TITLE).orEmpty()
        val selectedValue = arguments?.getString(KEY_SELECTED_VALUE).orEmpty()
        val labels = arguments?.getStringArrayList(KEY_ITEMS).orEmpty()
        val values = arguments?.getStringArrayList(KEY_VALUES).orEmpty()
        // Labels and values travel in the arguments; an option without a stored value uses its label.
        val items = labels.mapIndexed { i, label -> ProfileOption(label, values.getOrElse(i) { label }) }

        binding.tvTitle.text = title

        // The spacing is added only once, so a repeated call on the same RecyclerView does not
        // stack gaps.
        if (binding.rvOptions.itemDecorationCount == 0) {
            binding.rvOptions.addItemDecoration(
                SpaceItemDecoration(3, dpToPx(14), dpToPx(14))
            )
        }
        binding.rvOptions.layoutManager = GridLayoutManager(requireContext(), 3)
        // With no animator, item updates redraw in place without change animations.
        binding.rvOptions.itemAnimator = null
        optionAdapter = OptionAdapter(items, selectedValue)
        binding.rvOptions.adapter = optionAdapter
        binding.ivClose.setOnClickListener { dismissSheet() }
        binding.btnConfirm.setOnClickListener {
            // Confirm does nothing if no option is selected or no listener is set, and it does not
            // dismiss the sheet.
            optionAdapter.selectedOption?.let { selected ->
                onSelected?.invoke(selected)
            }
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Truncates rather than rounds: at density 2.75, 14dp gives 38.5, which becomes 38px.
        return (resources.displayMetrics.density * dp).toInt()
    }

    companion object {
        private const val KEY_TITLE = "key_title"

        private const val KEY_ITEMS = "key_items"

        private const val KEY_SELECTED_VALUE = "key_selected_value"

        private const val KEY_VALUES = "key_values"

        fun newInstance(
            title: String, items: List<ProfileOption>, selectedValue: String
        ): OptionPickerFragment {
            return OptionPickerFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_SELECTED_VALUE, selectedValue)
                    // Labels and values are stored in the same order, so index i of each list
                    // describes the same option.
                    putStringArrayList(KEY_ITEMS, ArrayList(items.map { it.label }))
                    putStringArrayList(KEY_VALUES, ArrayList(items.map { it.value }))
                }
            }
        }
    }
}
