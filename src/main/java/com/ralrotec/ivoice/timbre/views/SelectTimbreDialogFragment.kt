/*
 * Shows a full-screen dialog whose list content sits at the bottom, listing the user's own and
 * official timbres and reporting the chosen one through a callback. The selected id arrives in the
 * arguments, is read in onViewCreated, and is written back by selectTimbre, so a recreated view
 * starts from the latest choice. When either list finishes loading, a default is picked if nothing
 * is selected, and each item is flagged against the selected id.
 */
package com.ralrotec.ivoice.timbre.views

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel
import com.ralrotec.ivoice.utils.bindFlow as collectFlow
import databinding.SelectTimbreBinding

class SelectTimbreDialogFragment : DialogFragment() {

    companion object {

        /**
         * Keeping the id in the arguments bundle lets it survive fragment recreation; 0 means no
         * selection.
         */
        fun newInstance(selectedId: Long) = SelectTimbreDialogFragment().apply {
            arguments = Bundle().also {
                it.putLong(KEY_SELECT_TIMBRE_ID, selectedId)
            }
        }
    }

    lateinit var binding: SelectTimbreBinding
    /**
     * Scoped to the activity, so this view model instance is shared with the host activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(TimbreDataManagerViewModel::class.java)
    }

    private fun initObserver() {
        viewModel.loadState().g(this) { status ->
            binding.timbreListLayout.apply {
                // Success and failure both end the refresh indicator and reveal the list.
                if (status.status != RepStatus.LOADING) {
                    stopRefreshing()
                    isVisible = true
                }
            }
        }
        collectFlow(viewModel.myTimbreList()) {
            if (it.status == RepStatus.SUCCESS || it.status == RepStatus.FAILED) {
                // This runs before items are flagged, so a default picked here is already marked;
                // with selectedTimbreId 0 and default id 7, item 7 gets isSelected true.
                selectDefaultTimbre()
                binding.timbreListLayout.setMyTimbreList(it.status == RepStatus.SUCCESS, (it.data ?: emptyList())
                    .also { data ->
                        data.forEach { timbre ->
                            timbre.isSelected = (timbre.id == selectedTimbreId)
                        }
                    })
            }
        }
        collectFlow(viewModel.officialTimbreList()) {
            if (it.status == RepStatus.SUCCESS || it.status == RepStatus.FAILED) {
                selectDefaultTimbre()
                binding.timbreListLayout.setOfficialTimbreList(it.status == RepStatus.SUCCESS, (it.data ?: emptyList())
                    .also { data ->
                        data.forEach { timbre ->
                            timbre.isSelected = (timbre.id == selectedTimbreId)
                        }
                    })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SelectTimbreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * selectDefaultTimbre only acts while this stays 0.
     */
    private var selectedTimbreId: Long = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectedTimbreId = arguments?.getLong(KEY_SELECT_TIMBRE_ID, 0) ?: 0
        dialog?.window?.apply {
            val params = attributes
            params.gravity = Gravity.BOTTOM
            // -1 is MATCH_PARENT for width and height.
            setLayout(-1, -1)
            attributes = params
        }
        // This must follow reading selectedTimbreId, because the observers compare items against
        // it.
        initObserver()
        binding.timbreListLayout.selectCallback = {
            selectTimbre(it)
            // The selection is recorded and reported even when the fragment is no longer added.
            // Only dismiss() is skipped then.
            if (isAdded) {
                dismiss()
            }
        }
        binding.timbreListLayout.refreshInvoker = {
            viewModel.refresh()
        }
        binding.timbreListLayout.refresh()
        binding.closeView.setOnClickListener {
            dismiss()
        }
    }

    private var selectCallback: ((TimbreModel) -> Unit)? = null

    // Falls back to the default timbre when nothing has been selected yet
    fun selectDefaultTimbre() {
        // This reads the current value without waiting; if the default is not loaded yet, nothing
        // is selected.
        val timbre = viewModel.defaultTimbre().value.data
        if (timbre != null && selectedTimbreId == 0L) {
            selectTimbre(timbre)
        }
    }

    fun setSelectCallback(selectCallback: ((TimbreModel) -> Unit)?) {
        this.selectCallback = selectCallback
    }

    fun selectTimbre(item: TimbreModel) {
        // The state is updated before notifying, and the choice is kept even when no callback is
        // set.
        arguments?.putLong(KEY_SELECT_TIMBRE_ID, item.id)
        selectedTimbreId = item.id
        selectCallback?.invoke(item)
    }
}

/**
 * newInstance, onViewCreated and selectTimbre all use this key.
 */
private const val KEY_SELECT_TIMBRE_ID = "KEY_SELECT_TIMBRE_ID"
