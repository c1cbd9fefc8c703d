/*
 * Hosts the home template list and connects it to a file picker. The fragment-scoped view model
 * publishes load results through a state flow, and `bindFlow` passes them on to
 * `HomeListPresenter`. `HomeListPresenter` and `FragmentFilePickerDelegate` are created lazily and
 * registered as lifecycle delegates in `onViewCreated`. Login and logout callbacks are added in
 * `onViewCreated` and removed in `onDestroyView`. Both `onResume` and `setUserVisibleHint` restyle
 * the status bar and ask the activity for a clipboard check whenever the page is visible.
 */
package com.ralrotec.ivoice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import app.ui.binding.MainHomeFragmentBinding
import app.filepicker.FilePickerCloneHolder
import app.filepicker.FilePickerLauncherProvider
import app.home2.HomeListPresenter
import viewmodel.RequestViewModel
import com.ralrotec.ivoice.activities.AfflatusTemplateListener
import com.ralrotec.ivoice.activities.delegate.FragmentFilePickerDelegate
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.utils.LoadingListener
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.setStatusBarPadding
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.viewmodel.HomeFragmentViewModel
import com.ralrotec.ivoice.viewmodel.HomeUiState
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout
import com.dorvinia.cylavik.lzlogan.Logz

class HomeFragment : LifecycleDelegateFragment(),
    PickerFragmentView,
    LoadingListener, FilePickerLauncherProvider {

    /**
     * Set only in `onCreateView` and cleared in `onDestroyView`, so it is non-null only while the
     * view exists.
     */
    var binding: MainHomeFragmentBinding? = null
        private set

    /**
     * Scoped to this fragment, so each fragment instance gets its own view model.
     */
    private val homeViewModel: HomeFragmentViewModel by lazy {
        ViewModelProvider(this)[HomeFragmentViewModel::class.java]
    }
    private val activityViewModel by activityViewModels<RequestViewModel>()

    private val templateController by lazy { HomeListPresenter(this) }
    private val activityDelegate by lazy { FragmentFilePickerDelegate(this, this) }
    private val selectedItems = mutableSetOf<Any>()

    override fun getSelectedItems(): MutableSet<Any> = selectedItems

    override fun refresh() = PickerFragmentView.PickerFragmentViewHelper.initDefaults(this)

    // Reloads the template list whenever the user session changes.
    private val userSessionListener: () -> Unit = {
        templateController.refreshList()
    }

    private fun registerLifecycleObservers() {
        addDelegate(templateController)
        addDelegate(activityDelegate)
    }

    private fun prepareActivityUi() {
        // Returns without changing anything if the fragment is not attached to an activity.
        val activity = activity ?: return
        StatusBarUtils.makeStatusBarTransparent(activity)
        StatusBarUtils.setActivityLightStatusBar(activity)
    }

    private fun bindFlow() {
        bindFlow(this, homeViewModel.stateFlow) { state ->
            when (state.status) {
                RepStatus.SUCCESS -> {
                    state.data?.let { templateController.onMainDataLoaded(true, it) }
                }

                RepStatus.FAILED -> templateController.onMainDataLoaded(
                    false,
                    HomeUiState(emptyList())
                )

                else -> {}
            }
        }

    }

    private fun requestRedeemCheck() {
        // Skips the request once the view is gone or the fragment is detached. It also does
        // nothing if the activity does not implement `AfflatusTemplateListener`.
        if (view == null || !isAdded) return
        (activity as? AfflatusTemplateListener)?.requestRedeemClipboardCheckFromHome()
    }

    private fun trackVisibility(visible: Boolean) {
        // Only a change to visible is reported; hiding the page sends no event.
        if (visible) {
            EventReporter.reportThrottledEvent()
        }
    }

    override fun setVisible(isVisible: Boolean) {
        homeViewModel.loadData(isVisible)
    }

    /**
     * Throws if called before `onCreateView` or after `onDestroyView`, because `binding` is null
     * then.
     */
    override fun getPresenter(): MainHomeFragmentBinding = binding!!

    override fun resetPicker() {
        homeViewModel.refreshRecentCharacter()
    }

    override fun getLauncher(): ActivityResultLauncher<*>? = activityDelegate.getLauncher()

    override fun bindTemplate(position: Int, model: AfflatusTemplateModel) {
        templateController.onTemplateBound(position, model)
    }

    override fun getItemLayout(position: Int): AfflatusTemplateItemLayout? {
        return templateController.getTemplateItemAt(position)
    }

    /**
     * `isLoadMore` is ignored; every change scrolls the list back to the top and then reloads it.
     */
    override fun onLoadingChanged(isLoadMore: Boolean) {
        if (view == null || !isAdded) return
        binding?.recyclerView?.scrollToPosition(0)
        templateController.refreshList()
    }

    override fun isTemplateEnabled(position: Int): Boolean {
        return templateController.isPinnedPosition(position)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MainHomeFragmentBinding.inflate(inflater, container, false)
        val root: ConstraintLayout = binding!!.root
        root.setStatusBarPadding()
        return root
    }

    override fun onDestroyView() {
        // The callbacks are removed before `binding` is cleared, so a login or logout cannot
        // trigger a refresh against a destroyed view.
        MSKUserSession.removeLoginCallback(userSessionListener)
        MSKUserSession.removeLogoutCallback(userSessionListener)
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logz.i("HomeFragment onResume $isVisible")
        // `isVisible` is true only when the fragment is added, not hidden and its view is shown,
        // so pages that are off screen skip the status bar and clipboard work.
        if (isVisible) {
            prepareActivityUi()
            requestRedeemCheck()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callbacks are registered here, once the view exists, to pair with their removal in
        // `onDestroyView`.
        MSKUserSession.addLoginCallback(userSessionListener)
        MSKUserSession.addLogoutCallback(userSessionListener)

        // Delegates are registered before the flow is bound and before the list is refreshed, so
        // the presenter is already in place when data arrives.
        registerLifecycleObservers()
        bindFlow()

        presenter.swipeRefresh.setColorSchemeColors(ResourceUtils.getColor(2131099816))

        templateController.refreshList()
        // The activity may be null here, in which case a null intent is passed.
        activityDelegate.handleIncomingIntent(activity?.intent)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Repeats the `onResume` visible-page work for when the page becomes visible without a
        // resume.
        if (isVisibleToUser) {
            prepareActivityUi()
            requestRedeemCheck()
        }
        trackVisibility(isVisibleToUser)
    }

    override fun getFilePickerLauncherWrapper(): FilePickerCloneHolder {
        return activityDelegate.getFilePickerCloneHolder()
    }


}
