/*
 * Shows a fixed set of drawable resources as a four-column grid so the user can pick one avatar.
 * The current choice comes from the KEY_SELECTED argument. Tapping an item passes that drawable id
 * to selectListener and then closes the dialog. The view binding exists only between onCreateView
 * and onDestroyView, so getBinding must not be called outside that window.
 */
package com.ralrotec.ivoice.timbre.views.role

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.ralrotec.ivoice.timbre.R
import dialog.BaseDialogFragment
import databinding.DialogRoleAvatarPickerBinding
import adapter.RoleAvatarAdapter

class RoleAvatarPickerDialogFragment: BaseDialogFragment() {

    companion object {
        const val KEY_SELECTED = "key_selected"
    }

    /**
     * Receives the chosen drawable resource id. If it is null, a tap only closes the dialog.
     */
    var selectListener: ((Int) -> Unit)? = null
    private var binding: DialogRoleAvatarPickerBinding? = null

    /**
     * The grid shows these drawable ids in this order, and the same ids are what the listener
     * receives.
     */
    private val avatarList by lazy {
        listOf(
            R.drawable.icon_defult_timbre,
            R.drawable.icon_timbre_lib_add_timbre,
            R.drawable.icon_more_operation,
            R.drawable.icon_btn_trial,
            R.drawable.icon_select_timbre_request_resource,
            R.drawable.icon_switch_text,
            R.drawable.icon_reclone
        )
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun getBinding() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogRoleAvatarPickerBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fallback applies only when arguments is null. If a Bundle exists without the key,
        // getInt returns 0.
        val selectedAvatar: Int = arguments?.getInt(KEY_SELECTED) ?: R.drawable.icon_defult_timbre

        val adapter = RoleAvatarAdapter(
            avatarList,
            selectedAvatar,
            { item ->
                selectListener?.invoke(item)
                dismissDialog()
            }
        )
        getBinding().recyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(), 4)
            this.adapter = adapter
            itemAnimator = null
        }
    }
}
