/*
 * Shows the user's characters as a two-column grid in a bottom-sheet dialog so that one can be
 * picked for an upgrade. onViewCreated registers the grid adapter, starts observing the character
 * data manager's state flow and asks it for the characters. Each state then switches the shared
 * empty layout between the loading, error, empty and list views. When a character is tapped in
 * SING mode, the cover-song clone screen starts. In FILE mode, storage permission is checked first
 * and then a file picker is opened, taken from the parent fragment or the host activity. When the
 * list is empty, a button passes a login check and then opens the clone-way dialog.
 */
package com.ralrotec.ivoice.fragment.dialog

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import app.character.CharacterAdapter
import com.ralrotec.ivoice.R
import app.filepicker.FilePickerLauncherProvider as IParentFilePickerLauncherWrapper
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.widget.EmptyLayout
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.home.UpgradeMode
import com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper
import com.ralrotec.ivoice.timbre.views.CloneCoverSongActivity
import com.ralrotec.ivoice.timbre.views.fragment.TimbreLibFragment
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlowWithState
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.ui.binding.ListPageBinding
import decoration.SpaceItemDecoration
import density.DensityUtils
import app.CloneWayDialogHost
import app.TimbreFeatureFacade
import com.drakeet.multitype.MultiTypeAdapter

/**
 * The upgrade mode is read from the arguments that newInstance writes, so create this dialog
 * through newInstance.
 */
class SelectUpgradeCharacterDialogFragment : DialogFragment() {
    private var _binding: ListPageBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so only view-lifecycle code may
     * touch it.
     */
    private val binding get() = checkNotNull(_binding)
    // Set once the characters have loaded; later loading or failure states keep the shown list.
    private var hasLoaded = false

    /**
     * Null when the facade's view model is not an ICharacterDataManager. In that case
     * observeCharacters shows the error state and the safe-call fetches do nothing.
     */
    private val characterDataManager: ICharacterDataManager? get() = TimbreFeatureFacade.getTimbreViewModel() as? com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager

    /**
     * Tries the parent fragment first and then the host activity. If requireActivity throws
     * because the fragment is detached, the error is caught and null is returned.
     */
    private fun getFilePickerLauncher(): IParentFilePickerLauncherWrapper? {
        return try {
            when {
                parentFragment is IParentFilePickerLauncherWrapper -> parentFragment as IParentFilePickerLauncherWrapper
                requireActivity() is IParentFilePickerLauncherWrapper -> requireActivity() as IParentFilePickerLauncherWrapper
                else -> null
            }
        } catch (_: Throwable) {
            null
        }
    }

    private val adapter by lazy { MultiTypeAdapter() }
    /**
     * Lazy, so the arguments are read on the first character tap, not at creation.
     */
    private val upgradeMode: UpgradeMode by lazy { resolveUpgradeMode() }

    companion object {
        private const val KEY_UPGRADE_MODE = "key_upgrade_mode"

        /**
         * Stores the enum's name, which resolveUpgradeMode passes back to UpgradeMode.fromKey.
         */
        fun newInstance(mode: UpgradeMode): SelectUpgradeCharacterDialogFragment{
            return SelectUpgradeCharacterDialogFragment().apply {
                arguments = bundleOf(KEY_UPGRADE_MODE to mode.name)
            }
        }
    }

    private fun resolveUpgradeMode(): UpgradeMode {
        return UpgradeMode.fromKey(arguments?.getString(KEY_UPGRADE_MODE))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ListPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the window full-screen and anchors it to the bottom. The divider acts as the tap
        // area that closes the sheet.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            attributes = attributes.apply { gravity = Gravity.BOTTOM }
        }
        binding.divider.setOnClickListener {
            dismiss()
        }
        // The adapter and the observer are set up before the fetch is requested. The loading tip
        // is set last, so it stays on screen until the observer handles a state.
        setupRecyclerView()
        observeCharacters()
        characterDataManager?.getUserCharactersData()
        showLoadingState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun createEmptyConfig(): EmptyLayout.RenderStyle = EmptyLayout.RenderStyle(
        tipTextColorRes = android.R.color.white, buttonTopMarginDp = 20, buttonTextSizeSp = 14f
    )

    private fun setupRecyclerView() {
        val horizontalSpacing = DensityUtils.dpToPx(10f)
        binding.rvCharacters.apply {
            itemAnimator = null
            // Spacing of 10dp both ways. The decoration's span count of 2 must match the
            // GridLayoutManager's 2 columns.
            addItemDecoration(SpaceItemDecoration(2, horizontalSpacing, horizontalSpacing))
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@SelectUpgradeCharacterDialogFragment.adapter
            // The same lazy adapter is registered again each time a view is created for this
            // fragment.
            this@SelectUpgradeCharacterDialogFragment.adapter.register(CharacterModel::class.java, CharacterAdapter { model -> onCharacterChosen(model) })
        }
    }

    private fun observeCharacters() {
        val manager = characterDataManager ?: run { showErrorState(); return }
        // The cast assumes the manager's flow carries RepResult values holding lists of
        // CharacterModel.
        @Suppress("UNCHECKED_CAST") viewLifecycleOwner.bindFlowWithState(manager.observeUserCharacters() as kotlinx.coroutines.flow.StateFlow<viewmodel.RepResult<List<CharacterModel>>>, Lifecycle.State.STARTED) { repData ->
            when (repData.status) {
                RepStatus.LOADING -> { if (!hasLoaded) showLoadingState() }
                // Null data counts as empty, and entries with isCreateEnter set are dropped. For
                // example, three entries with one flagged show two cards, and a list with only
                // flagged entries shows the empty view.
                RepStatus.SUCCESS -> { hasLoaded = true; val list = (repData.data ?: emptyList()).filterNot { (it as CharacterModel).isCreateEnter }; if (list.isEmpty()) showEmptyWithRetry() else showCharacterList(list) }
                RepStatus.FAILED -> { if (!hasLoaded) showErrorState() }
                // TERMINATE leaves whatever is on screen unchanged.
                RepStatus.TERMINATE -> { }
            }
        }
    }

    private fun onCharacterChosen(model: CharacterModel) {
        // Drops rapid repeat taps and taps that arrive after detaching, since both branches need
        // the context or activity.
        if (FastClickGuard.isFastDoubleClick()) return
        if (!isAdded) return
        when (upgradeMode) {
            UpgradeMode.SING -> {
                val ctx = requireContext()
                CloneCoverSongActivity.start(ctx, model.id)
                dismiss()
            }
            UpgradeMode.FILE -> {
                // The dialog stays open here; only launchFilePicker dismisses it, and only once a
                // picker has been opened.
                checkPermissionThenPick(model.id)
            }
        }
    }

    private fun checkPermissionThenPick(characterId: Long) {
        val activity = requireActivity()

        if (PermissionHelper.hasStoragePermissions(activity)) {
            launchFilePicker(characterId)
            return
        }

        // One denial handler is shared by both callbacks, so they all end in the same error
        // dialog.
        val onDenied = { showErrorTip(activity) }
        PermissionHelper.requestStoragePermissions(
            context = activity,
            requestCode = R.layout.layout_storage_permission_tip,
            onGranted = { onFilePermissionResult(characterId, onDenied, it) },
            onDenied = { onLegacyFilePermissionResult(characterId, onDenied, it) }
        )
    }

    private fun onFilePermissionResult(characterId: Long, onDenied: () -> Unit, granted: List<String>) {
        // From Android 13 (TIRAMISU) on, the granted callback opens the picker without rechecking.
        // Below that, storage permissions are checked again with the application context before
        // opening.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launchFilePicker(characterId)
            return
        }

        if (PermissionHelper.hasStoragePermissions(AppContextHolder.getContext())) {
            launchFilePicker(characterId)
        } else {
            onDenied()
        }
    }

    private fun onLegacyFilePermissionResult(characterId: Long, onDenied: () -> Unit, denied: List<String>) {
        // The denied callback also rechecks, so if the permissions turn out to be held, the picker
        // still opens.
        if (PermissionHelper.hasStoragePermissions(AppContextHolder.getContext())) {
            launchFilePicker(characterId)
        } else {
            onDenied()
        }
    }

    private fun launchFilePicker(characterId: Long) {
        try {
            val provider = getFilePickerLauncher()
            // If there is no provider, or the provider has no wrapper, a toast is shown and the
            // dialog stays open.
            val wrapper = provider?.getFilePickerLauncherWrapper() ?: run { ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.get_file_picker_failed)); return }
            // The picker is tagged with the character id and the cover-song clone type before it
            // opens. Any throwable from here to dismiss is swallowed, which leaves the dialog
            // open.
            wrapper.setCloneExtra(characterId, CloneTypeEnum.TYPE_CLONE_COVER_SONG)
            FilePickerUtils.open(wrapper)
            dismiss()
        } catch (_: Throwable) { }
    }

    private fun showErrorTip(activity: FragmentActivity) {
        try {
            // The error dialog appears only when the activity is still alive and is a
            // BaseActivity; otherwise the denial shows nothing.
            if (!activity.isFinishing && activity is BaseActivity) {
                activity.showErrorTipDialog(
                    ResourceUtils.getString(R.string.perm_open_err_title),
                    ResourceUtils.getString(R.string.perm_open_err_message),
                    ResourceUtils.getString(R.string.perm_open_err_confirm),
                    R.color.error_tip,
                    cb = null
                )
            }
        } catch (_: Throwable) { }
    }

    private fun showCharacterList(list: List<CharacterModel>) {
        binding.rvCharacters.isVisible = true
        binding.emptyLayout.isVisible = false
        // The grid height is fixed at 60% of the screen height; for example, a 2000px screen gives
        // 1200px.
        val calculatedHeight = (resources.displayMetrics.heightPixels * 0.6f).toInt()
        binding.rvCharacters.updateLayoutParams<ViewGroup.LayoutParams> {height = calculatedHeight}
        // The adapter gets its own mutable copy, and the whole grid is rebound.
        adapter.items = list.toMutableList()
        adapter.notifyDataSetChanged()
    }

    private fun showEmptyWithRetry() {
        binding.rvCharacters.isVisible = false
        binding.emptyLayout.isVisible = true
        binding.emptyLayout.setIcon(R.drawable.empty_third_party_log)
        // The button passes the clicked view and the activity (null if detached) to
        // checkLoginForView. showPopup runs only when that returns false.
        binding.emptyLayout.show(message = ResourceUtils.getString(R.string.timbre_empty_message), buttonText = getString(R.string.timbre_empty_action), config = createEmptyConfig()) {
            val activity = try { requireActivity() } catch (_: Throwable) { null }
            if (!CommonUtils.checkLoginForView(it, activity)) showPopup()
        }
        adjustEmptyLayoutSize()
    }

    private fun showErrorState() {
        binding.rvCharacters.isVisible = false
        binding.emptyLayout.isVisible = true
        // Retry only requests the data again; the result reaches the screen through the observer
        // started in observeCharacters.
        binding.emptyLayout.showTip(message = ResourceUtils.getString(R.string.load_failed), action = ResourceUtils.getString(R.string.click_retry)) {
            characterDataManager?.getUserCharactersData()
        }
    }

    private fun showLoadingState() {
        binding.rvCharacters.isVisible = false
        binding.emptyLayout.isVisible = true
        // Shows no action button while loading.
        binding.emptyLayout.showTip(message = ResourceUtils.getString(R.string.loading), action = null, onActionClick = null)
    }

    private fun adjustEmptyLayoutSize() {
        val emptyLayout = binding.emptyLayout
        // Sizes the tip background to 186dp wide and common_bg_height tall. Nothing changes if the
        // layout has no ll_tip_bg view.
        val width = CommonUtils.viewDpToPxInt(emptyLayout, 186)
        val height = resources.getDimensionPixelSize(R.dimen.common_bg_height)
        emptyLayout.findViewById<View>(R.id.ll_tip_bg)?.updateLayoutParams<ViewGroup.LayoutParams> {
            this.width = width
            this.height = height
        }
    }

    private fun showPopup() {
        if (!isAdded) return
        // Does nothing (the limit toast shows) once the user has the most characters allowed.
        if (TimbreLibFragment.checkCharacterLimit(context)) return
        val activity = requireActivity()
        if (activity is BaseActivity) {
            // The activity is passed as the file-picker provider, together with a fixed label
            // string and 0L.
            CloneWayDialogHost.onStart(activity as IParentFilePickerLauncherWrapper, "\u97f3\u8272\u534a\u5f39\u7a97", 0L)
        }
    }
}

/** The page binding's list under the name this dialog gives it. */
private val ListPageBinding.rvCharacters get() = recyclerView

/** The empty layout's calls in the form this dialog makes them; the click hands on its view. */
private fun EmptyLayout.show(message: String?, buttonText: String?, config: EmptyLayout.RenderStyle?, onClick: (View) -> Unit) =
    show(message, buttonText, config, View.OnClickListener { onClick(it) })

/**
 * Wraps the optional lambda in a click listener. A null lambda stays null, so the tip has no click
 * handler.
 */
private fun EmptyLayout.showTip(message: String?, action: String?, onActionClick: ((View) -> Unit)?) =
    showTip(message, action, onActionClick?.let { click -> View.OnClickListener { click(it) } })
