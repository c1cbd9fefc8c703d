/*
 * Switches TimbreSourceFragment between its browse layout and its embedded search layout. It shows
 * or hides the search entry, search bar, tab row, skeleton, failure panel and pager, and hands
 * result and hub updates to the fragment's other delegates. A back-press callback's enabled flag
 * follows the fragment's search-mode flag. The view model's search state is cleared both on
 * entering and on leaving search. The `binding` getter needs a live view, so several methods first
 * check `bindingIfAny` and return without it.
 */
package com.ralrotec.ivoice.timbre.views.fragment.delegate

import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.timbre.binding.TimbreFragmentBinding
import app.ui.presenter.FragmentPresenter
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.TimbreSearchActivity
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment
import com.ralrotec.ivoice.utils.CommonUtils
import display.dp

internal class TimbreSourceSearchModeDelegate(private val host: TimbreSourceFragment) :
    FragmentPresenter(host) {

    /**
     * Casts the presenter's fragment back to its concrete type and throws IllegalStateException
     * through `error` if it is any other fragment.
     */
    val fragment: TimbreSourceFragment
        get() = getFragment() as? TimbreSourceFragment
            ?: error("TimbreSourceSearchModeDelegate expects TimbreSourceFragment")

    /**
     * The non-null assertion throws once the fragment's view binding is gone, which is why callers
     * guard on `bindingIfAny`.
     */
    val binding: TimbreFragmentBinding
        get() = fragment.binding!!

    /**
     * Stays null until registerBackCallback runs. Every later toggle uses a safe call, so toggles
     * made before registration have no effect.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    /**
     * Registers system-back exit handling for Source-originated search mode.
     */
    fun registerBackCallback() {
        // Created disabled, so back presses reach other handlers until search mode turns this
        // callback on.
        backPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // Inside TimbreSearchActivity, a first back press closes visible results and a
                // later one finishes the activity. In any other host, back simply leaves search
                // mode.
                if (fragment.requireActivity() is TimbreSearchActivity) {
                    if (fragment.isSearchResultVisible()) {
                        fragment.exitSearchMode()
                    } else {
                        fragment.requireActivity().finish()
                    }
                } else {
                    exitSearchMode()
                }
            }
        }
        // The callback is bound to the view lifecycle and is dropped when the view is destroyed.
        // Calling this again adds a second callback, and only the newest one is toggled
        // afterwards.
        fragment.requireActivity().onBackPressedDispatcher.addCallback(fragment.viewLifecycleOwner, backPressedCallback!!)
    }

    override fun onResume() {
        // Any callback registered earlier is kept and its enabled state is synced with the
        // current search mode.
        backPressedCallback?.isEnabled = fragment.isSearchMode()
        super.onResume()
    }

    /**
     * Applies the idle-state layout of the search entry and the content pages.
     */
    fun applyIdleLayout() {
        val searchEnabled = fragment.isSearchEnabled()
        // The tab row and the skeleton get the same inset, 48dp when search is enabled and 0
        // otherwise, so the placeholder lines up with the tabs.
        val leftPadding = if (searchEnabled) 48f.dp else 0
        // Leave room for the search entry to the left of the category row.
        binding.tabLayout.setPadding(
            leftPadding,
            binding.tabLayout.paddingTop,
            binding.tabLayout.paddingRight,
            binding.tabLayout.paddingBottom
        )
        // Allow content to draw into the padding area.
        binding.tabLayout.clipToPadding = false
        binding.llSkeleton.setPadding(leftPadding, 0, 0, 0)
        binding.flSearchEntry.isVisible = fragment.isSearchEnabled()
        binding.vSearchEntryMask.isVisible = fragment.isSearchEnabled()
        binding.clSearchBar.isVisible = false
        binding.clSearchResultContainer.isVisible = false
        binding.flSearchEmpty.isVisible = false
        binding.vpContent.isVisible = true
        // The entry animation runs only while the entry is visible.
        if (binding.flSearchEntry.isVisible) {
            binding.pagSearchEntry.play()
        } else {
            binding.pagSearchEntry.stop()
        }
    }

    /**
     * Switches Source into the embedded search state used by TimbreSourceFragment.
     */
    fun enterSearchMode() {
        // These guards make repeated or early calls do nothing: search disabled, no view, or
        // already searching.
        if (!fragment.isSearchEnabled()) return
        val fragmentBinding = fragment.bindingIfAny ?: return
        if (fragment.isSearchMode()) return
        fragment.setSearchMode(true)
        backPressedCallback?.isEnabled = true
        fragmentBinding.flSearchEntry.isVisible = false
        fragmentBinding.vSearchEntryMask.isVisible = false
        fragmentBinding.clSearchBar.isVisible = true
        fragmentBinding.tabLayout.isVisible = false
        fragmentBinding.llSkeleton.isVisible = false
        fragmentBinding.flLoadFailed.isVisible = false
        fragment.showCategoryPage()
        updateSwipeEnabled()
        fragment.getViewModel().refreshSearchState()
        fragment.getSearchResultsDelegate().updateResultVisibility()
        // Request focus on the search input later, as long as the binding is still the same.
        fragmentBinding.etSearch.post {
            // If the view was recreated before this runnable ran, the captured binding is stale,
            // so focus and keyboard are skipped.
            if (fragment.bindingIfAny !== fragmentBinding) return@post
            fragmentBinding.etSearch.requestFocus()
            fragment.showKeyboardFromSearch()
        }
        fragment.getSearchHubDelegate().updateSearchHubVisibility()
        fragment.getSearchHubDelegate().refreshSuggestHub()
    }

    /**
     * Exits Source search mode and restores the previous browse layout.
     */
    fun exitSearchMode() {
        // Mirrors enterSearchMode: outside search mode or without a view, nothing changes.
        if (!fragment.isSearchMode()) return
        if (fragment.bindingIfAny == null) return
        fragment.setSearchMode(false)
        backPressedCallback?.isEnabled = false
        // Teardown order: dismiss the dialog, drop the results, hide the keyboard, then empty and
        // unfocus the input.
        fragment.dialogSearchDelegate.dismiss()
        fragment.getSearchResultsDelegate().clearResults()
        fragment.hideKeyboardFromSearch()
        binding.etSearch.setText("")
        binding.etSearch.clearFocus()
        fragment.getViewModel().refreshSearchState()
        fragment.getSearchResultsDelegate().updateResultVisibility()
        binding.clSearchBar.isVisible = false
        // The entry is restored under the same rule as in applyIdleLayout.
        binding.flSearchEntry.isVisible = fragment.isSearchEnabled()
        binding.vSearchEntryMask.isVisible = fragment.isSearchEnabled()
        binding.clSearchResultContainer.isVisible = false
        binding.vpContent.isVisible = true
        updateSwipeEnabled()
        // This must follow setSearchMode(false), because updateLoadingState returns early while
        // search mode is on. It brings back the tab row, skeleton or failure panel that
        // enterSearchMode hid, based on repStatus.
        updateLoadingState()
        fragment.getSearchHubDelegate().updateSearchHubVisibility()
        fragment.getSearchHubDelegate().refreshSuggestHub()
    }

    /**
     * Applies the dialog-specific layout used when Source is hosted inside search dialogs.
     */
    fun applyDialogLayout() {
        // Only the DIALOG show type changes backgrounds and margins here; other show types keep
        // the layout's defaults.
        if (fragment.getShowType() != TimbreShowTypeEnum.DIALOG) return
        binding.flTopContainer.setBackgroundColor(
            ContextCompat.getColor(
                fragment.requireContext(),
                android.R.color.transparent
            )
        )

        binding.vSearchEntryMask.setBackgroundColor(
            ContextCompat.getColor(
                fragment.requireContext(),
                android.R.color.white
            )
        )
        binding.flSearchEntry.setBackgroundResource(R.drawable.bg_f5f7fe_corners_30dp_05dp_eaf0fa)
        binding.ivSearchBack.setBackgroundResource(R.drawable.bg_f5f7fe_corners_30dp_05dp_eaf0fa)
        // Give the search input a 20dp end margin.
        (binding.clSearchInput.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
            val endMargin = CommonUtils.viewDpToPxInt(binding.root, 20)
            // The params are reassigned only when either margin differs, so repeated calls do not
            // request a new layout. Both margin fields are set so the end margin holds in either
            // layout direction.
            if (layoutParams.marginEnd != endMargin || layoutParams.rightMargin != endMargin) {
                layoutParams.marginEnd = endMargin
                layoutParams.rightMargin = endMargin
                binding.clSearchInput.layoutParams = layoutParams
            }
        }
    }

    /**
     * Enables or disables page swiping based on the search result state.
     */
    fun updateSwipeEnabled() {
        if (fragment.bindingIfAny == null) return
        // Paging is locked while results are shown, so a horizontal drag cannot change the page
        // under the results.
        val searchResultVisible = fragment.isSearchResultVisible()
        binding.vpContent.swipeEnabled = !searchResultVisible
    }

    /**
     * Refreshes the loading UI when Source is not in the embedded search state.
     */
    fun updateLoadingState() {
        // Search mode owns the layout while it is active, so loading states are not applied then.
        if (fragment.isSearchMode() || fragment.bindingIfAny == null) return
        when (fragment.repStatus) {
            RepStatus.LOADING -> {
                binding.tabLayout.isVisible = false
                binding.llSkeleton.isVisible = true
                binding.flLoadFailed.isVisible = false
                binding.vpContent.isVisible = false
            }

            RepStatus.SUCCESS -> {
                binding.tabLayout.isVisible = true
                binding.llSkeleton.isVisible = false
                binding.flLoadFailed.isVisible = false
                binding.vpContent.isVisible = true
            }

            RepStatus.FAILED -> {
                // A failed load keeps the browse layout if the category is already shown. The
                // failure panel appears only when nothing has been shown.
                if (fragment.isCategoryShown()) {
                    binding.tabLayout.isVisible = true
                    binding.llSkeleton.isVisible = false
                    binding.flLoadFailed.isVisible = false
                    binding.vpContent.isVisible = true
                } else {
                    binding.tabLayout.isVisible = false
                    binding.llSkeleton.isVisible = false
                    binding.flLoadFailed.isVisible = true
                    binding.vpContent.isVisible = false
                }
            }

            // TERMINATE only ensures the pager is visible; the tab row, skeleton and failure panel
            // keep whatever state they had.
            RepStatus.TERMINATE -> {
                binding.vpContent.isVisible = true
            }
        }
        // Refresh the search hub panel.
        fragment.getSearchHubDelegate().updateSearchHubVisibility()
    }
}

/** Entering or leaving search starts from no search: the view model drops keyword, pages and results. */
private fun TimbreDataManagerViewModel.refreshSearchState() = clearSearch()
