package com.ralrotec.ivoice.timbre.views.fragment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LifecycleDelegateFragment
import app.click.ClickReporter
import app.filepicker.FilePickerLauncherProvider
import multitype.MultiTypeAdapter
import multitype.BaseMultiTypeAdapter
import app.timbre.binding.TimbreCategoryContentBinding
import player.PlaybackListener
import app.home.RecommendCharacterKeyListModel
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.viewmodels.DefaultTimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.views.TimbreCollectedActivity
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.bindFlowWithState

class TimbreCategoryContentFragment : LifecycleDelegateFragment(), PlaybackListener, FilePickerLauncherProvider {

		data class CollectedHeaderSection(
				val totalCount: Int,
				val previewItems: List<Any>
		)

		inner class CollectedHeaderDelegate : BaseMultiTypeAdapter<CollectedHeaderSection, CollectedHeaderDelegate.CollectedHeaderViewHolder>() {
				override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CollectedHeaderViewHolder {
						val view = inflater.inflate(R.layout.layout_item_timbre_collected_header, parent, false)
						return CollectedHeaderViewHolder(view)
				}

				override fun onBindViewHolder(holder: CollectedHeaderViewHolder, item: CollectedHeaderSection) {
						holder.bind(item)
				}

				inner class CollectedHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
						private val countView: TextView = view.findViewById(R.id.tvCollectedCount)
						private val previewList: RecyclerView = view.findViewById(R.id.rvCollectedPreview)
						private val moreLayout: View = view.findViewById(R.id.layoutCollectedMore)
						private val previewAdapter = CollectedPreviewAdapter()

						init {
								previewList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
								previewList.adapter = previewAdapter
								previewList.itemAnimator = null
								// Recomputes preview size whenever the list's bounds change, so
								// the previews track rotation or resize as well as the first
								// layout.
								previewList.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
										previewAdapter.updatePreviewSize(v as RecyclerView)
								}
								// The pending view is set before the fast-click check, and both
								// paths report it, so every tap gets exactly one report.
								moreLayout.setOnClickListener { v ->
										ClickReporter.setPendingView(v)
										if (FastClickGuard.isFastDoubleClick(v)) {
												ClickReporter.reportPendingClick(0)
												return@setOnClickListener
										}
										TimbreCollectedActivity.start(v.context)
										ClickReporter.reportPendingClick(0)
								}
						}

						fun bind(item: CollectedHeaderSection) {
								countView.text = item.totalCount.toString()
								previewAdapter.setItems(item.previewItems)
								// Posted so the size is computed after layout; at bind time the
								// list may not be measured yet.
								previewList.post {
										previewAdapter.updatePreviewSize(previewList)
								}
						}
				}
		}
		private var _binding: TimbreCategoryContentBinding? = null
		// 当前分类数据
		private var category: TimbreCategoryModel? = null
		private val viewModel: DefaultTimbreDataManagerViewModel by viewModels()
		private var hasLoadedData = false
		private var isFirstLoad = false
		private var contentLoaded = false

		private var categoryTimbreId: Long = 0L
		private var pendingCharacterId: Long? = null
		private var showType: TimbreShowTypeEnum? = null
		private var actionButtonsVisible = false
		private var actionButtonsUpdatePending = false
		private var availableOptions: List<Any>? = null
		private val adapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }
		private val adapterLazy: Lazy<CollectedPreviewAdapter> = lazy { CollectedPreviewAdapter() }
		private val seenTermTexts = mutableSetOf<String>()

		private fun observeOfficialCharacterData() {
				bindFlowWithState(viewModel.officialCharacterFlow(), Lifecycle.State.RESUMED) { resource ->
						when (resource.status) {
								RepStatus.LOADING -> {
										// Retry is shown only while nothing is on screen, so a
										// reload never hides loaded content.
										if (!isEmptyStateVisible && !contentLoaded) {
												showRetry()
										}
								}

								RepStatus.SUCCESS -> {
									hideEmptyState(false)
									if (isFirstLoad) {
										setDetachMode(true)
									}
									refreshCachedData()
									if (isFirstLoad) {
										onFirstPageLoaded()
									}
									val list = resource.data ?: emptyList()
									val filtered = filterCharacters(list)
									val processed = prepareCharacters(filtered)
									// Only character entries count as content; other item types
									// alone still leave the list empty.
									val hasItem = processed.any { it is CharacterModel || it is RecommendCharacterKeyListModel }
									// The empty state is shown only on the first load; later empty
									// results go to the list.
									if (isFirstLoad && !hasItem) {
										showEmptyState()
									} else {
										binding.clEmptyLayout.visibility = View.GONE
										binding.timbreSwipeRefreshLayout.visibility = View.VISIBLE
										val isInitialOrNoCache = !viewModel.hasCachedData()
										handleCharactersLoaded(processed)
										binding.timbreSwipeRefreshLayout.setData(processed, isFirstLoad, isInitialOrNoCache)
										// Without cached data there are no further pages, so
										// load-more is closed.
										if (isInitialOrNoCache) {
											binding.timbreSwipeRefreshLayout.finishLoadMoreWithNoMoreData()
										}
									}
								}
								RepStatus.FAILED -> {
									hideEmptyState(false)
									// Cache fallback runs only for a failed first load; a
									// successful first load sets detach mode, so later failures
									// keep the shown list.
									if (isFirstLoad && !isDetachMode()) {
										refreshCollectedPreviewFromCache { handleEmptyCharacters() }
									}
								}
								else -> {}
						}
						// Runs for every status, including LOADING, so the refresh indicator
						// always stops.
						binding.timbreSwipeRefreshLayout.finishRefresh()
				}
		}

		private fun updateActionButtons() {
				// The pending flag is cleared before applying, so repeated calls without a new
				// request do nothing.
				if (!actionButtonsUpdatePending) {
						return
				}
				actionButtonsUpdatePending = false
				binding.ivAddTimbre.visibility = if (actionButtonsVisible) View.VISIBLE else View.GONE
				binding.tvCloneTimbre.visibility = if (actionButtonsVisible) View.VISIBLE else View.GONE
		}

		@SuppressLint("NotifyDataSetChanged")
		private fun observePricingConfig() {
				// Only the dialog shows prices; a null config or destroyed view skips the full
				// rebind.
				if (showType != TimbreShowTypeEnum.DIALOG) return
				bindFlowWithState(CommonMembershipAppLike.pricingConfigFlow(), Lifecycle.State.RESUMED) {
						if (_binding != null && it != null) {
								adapter.notifyDataSetChanged()
								dataSource?.notifyDataSetChanged()
						}
				}
		}

		private fun validateSelectedCharacter(processed: List<Any>) {
				if (showType != TimbreShowTypeEnum.DIALOG) return
				val targetId = pendingCharacterId ?: return
				val exists = processed.any { item ->
						item is CharacterModel && item.id == targetId
				}
				// A pending selection that is no longer in the list closes the popup.
				if (!exists) {
						dismissPopup()
				}
		}

		private fun selectCharacter(characterId: Long) {
				removeCharacter(characterId)
				forceRefreshWithoutCache(true)
		}

		fun clearSelection() {
				// A second call before the next load does nothing.
				if (!hasLoadedData) return
				hasLoadedData = false
				seenTermTexts.clear()
		}

		override fun onProgress(position: Long, duration: Long) {}
}
