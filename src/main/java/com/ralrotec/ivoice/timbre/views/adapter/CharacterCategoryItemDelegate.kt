/*
 * Binds character rows for a RecyclerView adapter and routes taps on each row to callbacks and
 * tracking, with different behaviour for the activity and dialog show types. The delegate casts
 * each holder and item to its own ViewHolder and CharacterModel, and the inner ViewHolder does the
 * work. The ViewHolder wires its listeners once in init, keeps the bound model in currentModel for
 * those listeners to read, and clears it on recycle. Taps pass through a fast-click guard, a
 * blank-preview check and a login check before reaching the listeners. Every click handler
 * brackets its work between ClickReporter.setPendingView and reportPendingClick.
 */
package com.ralrotec.ivoice.timbre.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.RecyclerViewDelegate
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.views.TimbreDetailActivity
import com.ralrotec.ivoice.timbre.views.dialog.TimbreQuickActionsDialogFragment
import com.ralrotec.ivoice.utils.FastClickGuard
import density.DensityUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.glide.transformation.RoundedCornersTransformation
import databinding.ItemCharacterCategoryBinding
import app.click.ClickReporter
import units.DisplayUnits
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Two callback shapes exist: itemClickListener gets no row position, while
 * positionedItemClickListener, set only by the secondary constructors, gets the adapter position;
 * a delegate built through a secondary constructor leaves itemClickListener null.
 */
class CharacterCategoryItemDelegate(
    private val category: TimbreCategoryModel?,
    private val showType: TimbreShowTypeEnum = TimbreShowTypeEnum.ACTIVITY,
    private val openSource: TimbreDialogOpenSourceEnum? = null,
    private val itemClickListener: ((String?, CharacterModel, ItemClickSource) -> Unit)? = null,
    private val officialClickListener: ((CharacterModel) -> Unit)? = null,
    private val activityClickListener: ((CharacterModel) -> Unit)? = null
) : RecyclerViewDelegate() {

    /** The category pages' form: the click also gets the row's position, null when unknown. */
    constructor(
        category: TimbreCategoryModel?,
        showType: TimbreShowTypeEnum,
        openSource: TimbreDialogOpenSourceEnum?,
        onItemClick: (Int?, String?, CharacterModel, ItemClickSource) -> Unit,
        onMoreClick: (CharacterModel) -> Unit
    ) : this(
        category,
        showType,
        openSource,
        null,
        onMoreClick
    ) {
        // This runs after the primary constructor has run the property initialiser below, so this
        // assignment is not overwritten by that initialiser's null.
        positionedItemClickListener = onItemClick
    }

    /**
     * Kept as a mutable field because the primary constructor has no parameter for it; only the
     * secondary constructors set it.
     */
    private var positionedItemClickListener: ((Int?, String?, CharacterModel, ItemClickSource) -> Unit)? = null

    /** The mine page's form: a character click and a favourite click. */
    constructor(
        category: TimbreCategoryModel?,
        showType: TimbreShowTypeEnum,
        onCharacterClicked: (Int?, String?, CharacterModel, ItemClickSource) -> Unit,
        onCharacterFavoriteClicked: (CharacterModel) -> Unit
    ) : this(category, showType, null, onCharacterClicked, onCharacterFavoriteClicked)

    /**
     * Tells the click callback whether the row's use area or its image area was tapped.
     */
    enum class ItemClickSource {
        USE,
        AVATAR
    }

    override fun onCreateViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder = createViewHolder(layoutInflater, parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Unchecked casts: the adapter must hand this delegate only holders it created and
        // CharacterModel items, or a ClassCastException is thrown.
        bindItem(holder as ViewHolder, item as CharacterModel)
    }

    override fun onDetach(holder: RecyclerView.ViewHolder) {
        // Detaching only stops the animation; the play mask keeps its visibility until the holder
        // is recycled.
        stopHolder(holder as ViewHolder)
    }

    override fun onRecycle(holder: RecyclerView.ViewHolder) {
        // Recycling clears the bound model, so listeners firing on a recycled holder find no model
        // and do nothing.
        recycleHolder(holder as ViewHolder)
    }

    private fun bindItem(holder: ViewHolder, item: CharacterModel) {
        holder.bindCharacter(item)
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            ItemCharacterCategoryBinding.inflate(layoutInflater, parent, false)
        )
    }

    private fun stopHolder(holder: ViewHolder) {
        holder.stopAnimation()
    }

    private fun recycleHolder(holder: ViewHolder) {
        holder.reset()
    }

    /**
     * Created on first use and shared by every ViewHolder of this delegate; the pattern gives a
     * year, month and day with fixed separators in the China locale.
     */
    private val birthDateFormatter by lazy {
        SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
    }

    inner class ViewHolder(private val binding: ItemCharacterCategoryBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Null before the first bind and after reset; every listener checks it first.
         */
        private var currentModel: CharacterModel? = null

        /**
         * Built once per holder on first image load: centre-cropped with only the top corners
         * rounded by 10dp.
         */
        private val imageOption: ImageLoaderOptions by lazy {
            ImageLoaderOptions.Builder()
                .centerCrop()
                .roundedCorners(RoundedCornersTransformation.CornerType.TOP, DisplayUnits.dp(10f))
                .build()
        }

        init {
            binding.ivTimbreImage.apply {
                // If the image already has its final size, the container is sized now; otherwise
                // sizing waits for the first layout pass.
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    updateImageHeight()
                } else {
                    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBot: Int
                        ) {
                            // Removed before sizing so the listener runs once and the container's
                            // own relayout does not call it again.
                            view.removeOnLayoutChangeListener(this)
                            updateImageHeight()
                        }
                    })
                }
            }

            binding.pagPlay.apply {
                setPath("assets://timbre_play.pag")
                // Set to Int.MAX_VALUE so the animation keeps looping while playback is on, then
                // stopped so a new row starts idle.
                setRepeatCount(Int.MAX_VALUE)
                stop()
            }
            binding.playView.setOnClickPlayListener { playing ->
                setPlaying(playing)
            }

            val itemLongClickListener = View.OnLongClickListener { view ->
                onItemLongClick(view)
            }
            val useClickListener = View.OnClickListener { view ->
                onUseClick(view)
            }
            val avatarClickListener = View.OnClickListener { view ->
                onAvatarClick(view)
            }

            // Long press on the row, image, mask or animation all use the same handler, so each of
            // these views gives the same quick-actions or detail behaviour.
            binding.root.setOnLongClickListener(itemLongClickListener)
            binding.ivTimbreImage.setOnLongClickListener(itemLongClickListener)
            binding.flTimbrePlayMask.setOnLongClickListener(itemLongClickListener)
            binding.pagPlay.setOnLongClickListener(itemLongClickListener)

            // Taps on the row or the use label count as USE, while taps on the image, mask or
            // animation count as AVATAR.
            binding.root.setOnClickListener(useClickListener)
            binding.tvUse.setOnClickListener(useClickListener)
            binding.ivTimbreImage.setOnClickListener(avatarClickListener)
            binding.flTimbrePlayMask.setOnClickListener(avatarClickListener)
            binding.pagPlay.setOnClickListener(avatarClickListener)
            binding.playView.setOnReportCobub { isPlaying ->
                if (!isPlaying) return@setOnReportCobub
                val model = currentModel ?: return@setOnReportCobub
                // In ACTIVITY mode a play start also calls activityClickListener; DIALOG only
                // tracks; other show types do nothing.
                when (showType) {
                    TimbreShowTypeEnum.ACTIVITY -> {
                        activityClickListener?.invoke(model)
                        TimbreTrackerHelper.trackLibraryTryListen(category?.tagName, model)
                    }

                    TimbreShowTypeEnum.DIALOG -> {
                        TimbreTrackerHelper.trackDialogListenClick("广场", category?.tagName, openSource, model)
                    }

                    else -> Unit
                }
            }

            // Hidden until bind decides; the operation panel stays hidden on every bind as well.
            binding.ivLanraRex.visibility = View.GONE
            binding.clTimbreOperation.visibility = View.GONE

            binding.ivLanraRex.setOnClickListener { view ->
                onOfficialClick(view)
            }
        }

        fun bindCharacter(model: CharacterModel) {
            currentModel = model
            binding.tvName.text = getCharacterName(model)
            binding.tvDesc.text = buildDescText(model)
            ImageLoader2.getInstance().load(model.avatarUrl, binding.ivTimbreImage, imageOption)

            // The collect icon shows only for official characters in ACTIVITY mode; its drawable
            // follows isFavorite either way.
            val showEdit = showType == TimbreShowTypeEnum.ACTIVITY && model.isOfficial
            binding.ivLanraRex.visibility = if (showEdit) View.VISIBLE else View.GONE
            val collectIcon = if (model.isFavorite) {
                R.drawable.ic_character_collect_on
            } else {
                R.drawable.ic_character_collect_off
            }
            binding.ivLanraRex.setImageResource(collectIcon)
            // Raised so the icon draws above, and takes touches before, the image it overlaps.
            binding.ivLanraRex.bringToFront()
            binding.clTimbreOperation.visibility = View.GONE
            binding.playView.curCharacterModel = model
            // Hands the model to the play view so its state matches this row after reuse.
            binding.playView.refresh()
        }

        fun stopAnimation() {
            binding.pagPlay.stop()
        }

        fun reset() {
            currentModel = null
            setPlaying(false)
        }

        private fun onItemLongClick(view: View): Boolean {
            ClickReporter.setPendingView(view)
            val model = currentModel
            if (model == null) {
                // Reported even when no model is bound, so every pending view gets its report.
                ClickReporter.reportPendingClick(0)
                return false
            }
            // DIALOG opens the detail page; every other show type opens the quick-actions sheet.
            val handled = if (showType == TimbreShowTypeEnum.DIALOG) {
                openDetail(view, model)
            } else {
                showQuickActions(view, model)
            }
            ClickReporter.reportPendingClick(0)
            return handled
        }

        private fun onUseClick(view: View) {
            ClickReporter.setPendingView(view)
            dispatchItemClick(view, false)
            ClickReporter.reportPendingClick(0)
        }

        private fun onAvatarClick(view: View) {
            ClickReporter.setPendingView(view)
            dispatchItemClick(view, true)
            ClickReporter.reportPendingClick(0)
        }

        private fun onOfficialClick(view: View) {
            ClickReporter.setPendingView(view)
            val model = currentModel
            if (model == null) {
                ClickReporter.reportPendingClick(0)
                return
            }
            if (model.isOfficial && showType == TimbreShowTypeEnum.ACTIVITY) {
                // A fast repeat tap is dropped before tracking, so double taps are not counted.
                if (FastClickGuard.isFastClick(view)) {
                    ClickReporter.reportPendingClick(0)
                    return
                }
                TimbreTrackerHelper.trackLibraryFavoriteClick(model)
                // When checkLogin returns true the favourite callback is skipped, though the tap
                // was already tracked.
                if (DensityUtils.checkLogin(view)) {
                    ClickReporter.reportPendingClick(0)
                    return
                }
                officialClickListener?.invoke(model)
            }
            ClickReporter.reportPendingClick(0)
        }

        private fun dispatchItemClick(view: View, fromAvatar: Boolean) {
            val model = currentModel ?: return
            if (FastClickGuard.isFastClick(view)) return
            // An item with a blank preview URL only shows a toast and calls no listener.
            if (model.previewAudioUrl.isBlank()) {
                ToastUtils.showToast(view.context, view.context.getString(R.string.timbre_preview_offline_toast))
                return
            }
            // Official characters always pass; others pass only when checkLogin returns false.
            if (model.isOfficial || !DensityUtils.checkLogin(view)) {
                if (showType == TimbreShowTypeEnum.ACTIVITY) {
                    if (fromAvatar) {
                        TimbreTrackerHelper.trackLibraryCoverClick(category?.tagName, model)
                    } else {
                        TimbreTrackerHelper.trackLibraryUse(category?.tagName, model)
                    }
                } else if (showType == TimbreShowTypeEnum.DIALOG) {
                    TimbreTrackerHelper.trackDialogUseClick("广场", category?.tagName, openSource, model)
                }
                // Both listener kinds are called when set; with the secondary constructors only
                // the positioned one is non-null.
                itemClickListener?.invoke(category?.tagName, model, if (fromAvatar) ItemClickSource.AVATAR else ItemClickSource.USE)
                // NO_POSITION, for example while the row is being removed, is passed on as null.
                val position = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                positionedItemClickListener?.invoke(position, category?.tagName, model, if (fromAvatar) ItemClickSource.AVATAR else ItemClickSource.USE)
            }
        }

        private fun showQuickActions(view: View, model: CharacterModel): Boolean {
            val activity = view.context as? FragmentActivity ?: return false
            if (activity.isFinishing || activity.isDestroyed) return false
            val fragmentManager = activity.supportFragmentManager
            // After state is saved a dialog cannot be committed, so the press is consumed without
            // showing one.
            if (fragmentManager.isStateSaved) return true
            val existingDialog = fragmentManager.findFragmentByTag("TimbreQuickActionsDialogFragment")
            // An open sheet under the same tag blocks a second one from repeated long presses.
            if (existingDialog != null) return true
            TimbreQuickActionsDialogFragment.newInstance(model, "音色库")
                .show(fragmentManager, "TimbreQuickActionsDialogFragment")
            return true
        }

        private fun openDetail(view: View, model: CharacterModel): Boolean {
            val activity = view.context as? FragmentActivity ?: return false
            if (activity.isFinishing || activity.isDestroyed) return false
            // A non-official item for which checkLogin returns true consumes the press without
            // opening anything.
            if (!model.isOfficial && DensityUtils.checkLogin(view)) return true
            TimbreDetailActivity.start(view.context, model)
            val fragmentManager = activity.supportFragmentManager
            (fragmentManager.findFragmentByTag("selectTimbre") as? DialogFragment)?.dismiss()
            return true
        }

        private fun setPlaying(playing: Boolean) {
            val maskView = binding.flTimbrePlayMask
            // The mask and the animation are switched together, so the animation is visible only
            // while playing.
            maskView.visibility = if (playing) View.VISIBLE else View.GONE
            if (playing) {
                binding.pagPlay.play()
            } else {
                binding.pagPlay.stop()
            }
        }

        // Sizes the container to 55/174 of the image's height, or of its width while the height is not yet known.
        private fun updateImageHeight() {
            val targetView = binding.ivTimbreImage
            // Example: a height of 348 gives (348 × 55 / 174) = 110; with height 0 and width 174
            // the result is 55.
            val targetHeight = targetView.height.takeIf { it > 0 } ?: targetView.width
            // With neither size known nothing changes; sizing is left to a later call.
            if (targetHeight <= 0) return

            val imageHeight = (targetHeight * 55f / 174f).roundToInt()
            val layoutParams = binding.ivTimbreContainer.layoutParams

            // Layout params are reassigned only on a real change, avoiding a needless relayout.
            if (layoutParams != null && layoutParams.height != imageHeight) {
                layoutParams.height = imageHeight
                binding.ivTimbreContainer.layoutParams = layoutParams
            }
        }
        }

    private fun getCharacterName(item: CharacterModel): String = item.name

    private fun buildDescText(item: CharacterModel): String {
        // Rows in a category with isMySelfTag show the creation date instead of tags, falling back
        // to tags when no date can be formatted.
        if (category?.isMySelfTag == true) {
            val birthText = formatBirthDate(item.createTime)
            if (birthText.isNotBlank()) return birthText
        }
        // Tag names are joined with a middle dot, for example tags A and B give "A · B"; no tags
        // give an empty string.
        return item.tags.joinToString(" · ") { it.name }
    }

    private fun formatBirthDate(timestamp: Long): String {
        // Zero or negative timestamps give an empty string, which sends buildDescText to the tag
        // fallback.
        if (timestamp <= 0L) return ""
        // Any exception from formatting also yields an empty string rather than reaching the bind.
        return runCatching {
            "诞生于${birthDateFormatter.format(Date(timestamp))}"
        }.getOrDefault("")
    }
}

/** A tap on a library cover is reported as a tap on its avatar. */
private fun TimbreTrackerHelper.trackLibraryCoverClick(sharePageName: String?, model: CharacterModel?) =
    trackLibraryAvatarClick(sharePageName, model)
