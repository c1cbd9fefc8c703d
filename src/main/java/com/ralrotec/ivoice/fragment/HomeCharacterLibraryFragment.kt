/*
 * Runs the home character library screen. It inflates MainHomeBinding, registers a
 * HomeLibraryPresenter and a file-picker delegate with the base fragment, and feeds the presenter
 * from flows on two fragment-scoped view models: character state, banner counts, keywords and
 * categories. Navigation requests travel through the activity-scoped RequestViewModel: handleEvent
 * stores a request, and bindNavCategoryRequest acts on it and then clears it. Login, logout,
 * loading and visibility changes trigger presenter refreshes, window styling, clipboard checks or
 * screen tracking. The binding exists only between onCreateView and onDestroyView, so any
 * presenter access must stay inside that window.
 */
package com.ralrotec.ivoice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.base.LifecycleDelegateFragment
import app.ui.binding.MainHomeBinding
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.AfflatusTemplateListener
import com.ralrotec.ivoice.activities.delegate.FragmentFilePickerDelegate
import com.ralrotec.ivoice.common.business.event.TimestampedFlags
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.utils.LoadingListener
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.views.TimbreLibActivity
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.CommonUtils.applyStatusBarPadding
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import com.ralrotec.ivoice.viewmodel.HomeCharacterLibraryHomeViewModel
import com.ralrotec.ivoice.viewmodel.HomeCharacterLibraryViewModel
import com.ralrotec.ivoice.viewmodel.HomeUiState
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout
import com.dorvinia.cylavik.lzlogan.Logz
import app.common.ResourceUtils
import app.CloneWayDialogHost
import app.filepicker.FilePickerCloneHolder
import app.filepicker.FilePickerLauncherProvider
import app.home2.HomeLibraryPresenter
import viewmodel.RequestViewModel

class HomeCharacterLibraryFragment : LifecycleDelegateFragment(),
    HomeCharacterLibraryView,
    LoadingListener, FilePickerLauncherProvider {

    /**
     * Scoped to this fragment through ViewModelProvider(this) and created lazily on first access,
     * so it outlives configuration changes but not the fragment.
     */
    private val homeViewModel by lazy { ViewModelProvider(this)[HomeCharacterLibraryHomeViewModel::class.java] }
    /**
     * A property named viewModel would generate a getViewModel() getter that clashes with the
     * explicit override below, so the getter is renamed for the JVM.
     */
    @get:JvmName("viewModelLazy")
    private val viewModel by lazy { ViewModelProvider(this)[HomeCharacterLibraryViewModel::class.java] }

    override fun getViewModel(): HomeCharacterLibraryViewModel = viewModel
    /**
     * Shared with the host activity, so a request stored by handleEvent is seen by the collector
     * in bindNavCategoryRequest.
     */
    private val activityViewModel: RequestViewModel by activityViewModels()

    private val libraryAdapter by lazy {
        HomeLibraryPresenter(
            this
        )
    }

    /**
     * Makes trackViewScreen report once per visible period; it is reset whenever the fragment
     * becomes hidden.
     */
    private var viewScreenTracked = false

    private val delegate by lazy { FragmentFilePickerDelegate(this, this) }

    /**
     * getPresenter dereferences this with !!, so calling it before onCreateView or after
     * onDestroyView throws.
     */
    var binding: MainHomeBinding? = null
        private set
    private val selectedItems: Set<Any> = LinkedHashSet()
    override fun getSelectedItems(): Set<Any> = selectedItems
    override fun refresh() = HomeCharacterLibraryView.HomeCharacterLibraryViewHelper.initDefaults(this)
    override fun getPresenter(): MainHomeBinding = binding!!
    override fun getFilePickerLauncherWrapper(): FilePickerCloneHolder = delegate.getFilePickerCloneHolder()

    private fun registerAdapters() {
        addDelegate(libraryAdapter)
        addDelegate(delegate)
    }

    private fun applyWindowStyle() {
        val activity = activity ?: return
        StatusBarUtils.makeStatusBarTransparent(activity)
        StatusBarUtils.setActivityLightStatusBar(activity)
    }

    private fun bindFlow() {
        bindFlow(this, homeViewModel.characterStateFlow) { repState ->
            when (repState.status) {
                // A failure still reaches the presenter, as false plus an empty HomeUiState, so
                // the presenter gets a load callback with no items.
                RepStatus.FAILED -> libraryAdapter.onMainDataLoaded(
                    false,
                    HomeUiState(emptyList())
                )

                // A success with null data is ignored, and loading or any other status falls
                // through to the else branch and does nothing.
                RepStatus.SUCCESS -> repState.data?.let { state ->
                    libraryAdapter.onMainDataLoaded(
                        true,
                        state
                    )
                }

                else -> Unit
            }
        }

        // Only a success with non-null data updates the banner, so a failure leaves the counts
        // already shown.
        bindFlow(this, homeViewModel.characterCountsFlow) { repState ->
            if (repState.status == RepStatus.SUCCESS) {
                repState.data?.let { counts ->
                    libraryAdapter.updateBannerCounts(counts)
                }
            }
        }

        viewFlowBindStarted(this, homeViewModel.keywords) {
            // The collector can run while no view exists, and presenter dereferences binding with
            // !!, so it is skipped then.
            if (this@HomeCharacterLibraryFragment.view != null && isAdded) {
                presenter.headerTop.setKeywords(it)
            }
        }

        bindFlow(this, viewModel.categoryFlow) { repState ->
            when (repState.status) {
                RepStatus.SUCCESS -> {
                    // Null data counts as an empty list. An empty list is treated like a failure:
                    // a retry action is installed and the current categories stay as they are.
                    val categories = repState.data ?: emptyList()
                    if (categories.isEmpty()) {
                        libraryAdapter.setRetryAction { libraryAdapter.requestReload() }
                    } else {
                        // Category state is reset before the new list is applied, so earlier state
                        // is not carried into it.
                        libraryAdapter.resetCategoryState()
                        libraryAdapter.updateCategories(categories)
                    }
                }

                RepStatus.FAILED -> {
                    libraryAdapter.setRetryAction { libraryAdapter.requestReload() }
                }

                else -> Unit
            }
        }
    }

    override fun setVisible(isVisibleToUser: Boolean) {
        homeViewModel.loadData(isVisibleToUser)
    }

    private fun bindNavCategoryRequest() {
        viewFlowBindStarted(this, activityViewModel.requestFlow) { request ->
            if (request == null) return@viewFlowBindStarted
            // isEnabled is checked first: if both flags are set, only TimbreLibActivity opens.
            if (request.isEnabled) {
                val context = requireContext()
                TimbreLibActivity.start(context)
            } else if (request.isPinned) {
                libraryAdapter.scrollToLibrary()
                // Scrolls the library into view, then selects category index 1.
                libraryAdapter.selectCategory(1)
            }
            // Runs in every branch, including when neither flag is set, and passes the request's
            // own timestamp.
            activityViewModel.clearRequest(request.timestampNanos)
        }
    }

    override fun onBack() {
        CloneWayDialogHost.onStart(this, "首页", 0)
    }

    override fun bindTemplate(
        position: Int,
        templateModel: AfflatusTemplateModel,
    ) {
        libraryAdapter.scrollToTemplate(position, templateModel)
    }

    override fun getItemLayout(position: Int): AfflatusTemplateItemLayout? =
        libraryAdapter.getTemplateLayout(position)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = MainHomeBinding.inflate(inflater, container, false)
        // Adds status-bar padding, which the layout needs because applyWindowStyle makes the
        // status bar transparent.
        applyStatusBarPadding(binding!!.root)
        return binding!!.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The same lambda instance is registered for both events, so the removals in onDestroyView
        // match these registrations.
        MSKUserSession.addLoginListener(userSessionListener)
        MSKUserSession.addLogoutListener(userSessionListener)

        // Delegates and flow collectors are set up before the initial refresh and category load,
        // so their results are collected.
        registerAdapters()
        bindFlow()
        presenter.refreshLayout.setColorSchemeColors(
            ResourceUtils.getColor(
                R.color.base_brand_d1
            )
        )
        libraryAdapter.refresh()
        viewModel.loadCategories()
        bindNavCategoryRequest()

        // When the fragment is detached, activity is null and null is passed on.
        delegate.handleIncomingIntent(activity?.intent)
    }

    override fun refreshLibrary() {
        homeViewModel.refreshHomeCharacterBannerCounts()
    }

    override fun onDestroyView() {
        MSKUserSession.removeLoginListener(userSessionListener)
        MSKUserSession.removeLogoutListener(userSessionListener)
        super.onDestroyView()
        // Cleared after super so that the binding no longer holds views that have been destroyed.
        binding = null
    }

    override fun handleEvent(event: TimestampedFlags) {
        activityViewModel.setRequest(event)
    }

    override fun onLoadingChanged(loading: Boolean) {
        // Same as view != null && isAdded. The list returns to the top before the presenter
        // refreshes.
        if (!(this.view == null || !isAdded)) {
            binding?.recyclerView?.scrollToPosition(0)
            libraryAdapter.refresh()
        }
    }

    /**
     * Held as a val so the add and remove calls refer to the same reference. It is initialised at
     * construction, before onViewCreated uses it.
     */
    private val userSessionListener: () -> Unit = {
        libraryAdapter.refresh()
    }

    private fun requestClipboardCheck() {
        // Returns quietly when there is no view or the fragment is not added. The request goes
        // only to a host activity that implements AfflatusTemplateListener.
        if (this.view == null || !isAdded) return
        (activity as? AfflatusTemplateListener)?.requestRedeemClipboardCheckFromHome()
    }

    private fun trackViewScreen(isVisibleToUser: Boolean) {
        // Trace: visible → report and set the flag; visible again → nothing; hidden → reset;
        // visible → report again.
        if (!isVisibleToUser) {
            viewScreenTracked = false
        }
        if (isVisibleToUser && !viewScreenTracked) {
            viewScreenTracked = true
            Logz.tag("dev").d("trackAppViewScreen")
            EventReporter.reportEmptyEvent()
        }
    }

    override fun isTemplateEnabled(position: Int) =
        libraryAdapter.isPositionVisible(position)

    override fun onResume() {
        super.onResume()
        Logz.i("HomeCharacterLibraryFragment onResume ${isVisible}")
        // isVisible is false for a fragment that is resumed but hidden, so such a fragment does
        // not restyle the window or check the clipboard.
        if (isVisible) {
            applyWindowStyle()
            requestClipboardCheck()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Covers visibility changes that do not go through onResume. Tracking runs for both true
        // and false, so the flag resets when the fragment is hidden.
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            applyWindowStyle()
            requestClipboardCheck()
        }
        trackViewScreen(isVisibleToUser)
    }
}
