/*
 * Renders character entries in a RecyclerView: the delegate inflates an ItemBinding-backed holder
 * and forwards each bind to it, casting the adapter's untyped item to CharacterModel. On bind the
 * holder sizes itself from ItemSizeCalculator, wires click and long-click handlers, and shows
 * either a create-entry tile or the character's avatar loaded through ImageLoader2. Tapping the
 * create entry first checks how many characters the user already has, then hands off to the
 * ClickAction result or to CloneTimbreActivity; tapping a character opens its page. A long press
 * on a character shows one quick-actions dialog, tagged so repeated presses don't stack copies.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.timbre.views.dialog.TimbreQuickActionsDialogFragment
import com.ralrotec.ivoice.utils.ItemSizeCalculator
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import adapter.ItemDelegate
import callback.ClickAction
import app.CharacterActionHandler
import app.TimbreFeatureFacade
import app.ui.binding.ItemBinding
import app.common.ResourceUtils

class CharacterItemDelegate(
    private val listenerProvider: ClickAction
) : ItemDelegate() {

    override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw ClassCastException if the adapter routes another holder or item type
        // here, so the adapter must pair this delegate only with CharacterModel items.
        bindCharacter(holder as CharacterViewHolder, item as CharacterModel)
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createCharacterViewHolder(context, parent)
    }

    fun bindCharacter(holder: CharacterViewHolder, item: CharacterModel) {
        holder.bind(item)
    }

    fun createCharacterViewHolder(context: Context, parent: ViewGroup): CharacterViewHolder {
        val binding = ItemBinding.inflate(LayoutInflater.from(context), parent, false)
        // Every holder keeps the delegate's listenerProvider, so all items share one click source.
        return CharacterViewHolder(binding, listenerProvider)
    }

    companion object

  class CharacterViewHolder(
        private val binding: ItemBinding,
        private val listenerProvider: ClickAction
    ) : RecyclerView.ViewHolder(binding.rootLayout) {

        /**
         * Built on first access and reused for every avatar load by this holder.
         */
        val imageOptions: ImageLoaderOptions by lazy { buildImageOptions() }
        private var character: CharacterModel? = null
        /**
         * Last width applied; it starts at 0, so the first resolved config always applies unless
         * its width is also 0.
         */
        private var currentWidth: Int = 0

        // Sizes the item from its RecyclerView; retries after layout while not yet attached.
        fun updateLayoutWidth() {
            val recyclerView = binding.rootLayout.parent as? RecyclerView
            if (recyclerView == null) {
                val root = binding.rootLayout
                // The posted call repeats on each pass until both a parent RecyclerView and a size
                // config exist.
                root.post { updateLayoutWidth() }
                return
            }

            val config = ItemSizeCalculator.getDefaultItemSize(recyclerView) ?: run {
                val root = binding.rootLayout
                root.post { updateLayoutWidth() }
                return
            }
            // An unchanged width skips all the work below, so rebinding a recycled holder in the
            // same list costs nothing; the avatar, divider and title sizes stay as the earlier
            // call set them.
            if (config.itemWidth == currentWidth) return
            currentWidth = config.itemWidth
            // New RecyclerView params are only a fallback when none are set; both dimensions are
            // overwritten just below, so the zero arguments never take effect.
            val layoutParams = binding.rootLayout.layoutParams ?: RecyclerView.LayoutParams(0, 0)
            layoutParams.width = config.itemWidth
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.rootLayout.layoutParams = layoutParams
            // Only horizontal padding comes from the config; top and bottom keep their current
            // values.
            binding.rootLayout.setPaddingRelative(
                config.paddingStart,
                binding.rootLayout.paddingTop,
                config.paddingEnd,
                binding.rootLayout.paddingBottom
            )

            (binding.iconImage.parent as? View)?.let { container ->
                val containerLayoutParams = container.layoutParams
                // The icon's parent view, when there is one, becomes the same avatarSize square as
                // the icon.
                containerLayoutParams.width = config.avatarSize
                containerLayoutParams.height = config.avatarSize
                container.layoutParams = containerLayoutParams
            }

            val iconLayoutParams = binding.iconImage.layoutParams
            iconLayoutParams.width = config.avatarSize
            iconLayoutParams.height = config.avatarSize
            binding.iconImage.layoutParams = iconLayoutParams

            // The divider is sized to the same square as the avatar.
            val dividerLayoutParams = binding.dividerView.layoutParams
            dividerLayoutParams.width = config.avatarSize
            dividerLayoutParams.height = config.avatarSize
            binding.dividerView.layoutParams = dividerLayoutParams

            // The top margin applies only when the title's parent uses margin params; otherwise
            // the title is left as is.
            val titleLayoutParams = binding.titleText.layoutParams as? ViewGroup.MarginLayoutParams
            titleLayoutParams?.topMargin = config.textMarginTop
            titleLayoutParams?.let { binding.titleText.layoutParams = it }
        }


        fun bind(item: CharacterModel) {
            character = item
            // Sizing runs before content is set; on a detached view it finishes later through the
            // posted retry.
            updateLayoutWidth()
            val clickListener = { view: View ->
                onItemClick(item, view)
            }
            // Root, icon and title all route to one handler, so a tap anywhere on the item acts
            // the same.
            binding.rootLayout.setOnClickListener { clickListener(it) }
            binding.iconImage.setOnClickListener { clickListener(it) }
            binding.titleText.setOnClickListener { clickListener(it) }
            // Only the icon takes long presses, and onItemLongClick's result tells the view
            // whether the press was consumed.
            binding.iconImage.setOnLongClickListener {
                onItemLongClick(item, it)
            }

            // The create entry uses normal weight and its own colour; characters are bold.
            binding.titleText.boldType = if (item.isCreateEnter) Typeface.NORMAL else Typeface.BOLD
            binding.titleText.setTextColor(
                ContextCompat.getColor(
                    binding.rootLayout.context,
                    if (item.isCreateEnter) R.color.color865649 else R.color.color3B2D2C
                )
            )
            binding.titleText.text = item.name

            // The create entry drops any recycled avatar and shows a drawable background, while a
            // character clears that background so a recycled create tile doesn't show behind the
            // avatar.
            if (item.isCreateEnter) {
                binding.iconImage.setImageDrawable(null)
                binding.iconImage.setBackgroundResource(R.drawable.shape_create_enter_logo)
            } else {
                binding.iconImage.background = null
                ImageLoader2.getInstance().displayImage(item.avatarUrl, binding.iconImage, imageOptions)
            }
        }

        /**
         * One resource serves as both placeholder and error image, so a failed load looks the same
         * as one in progress; centerCrop fills the square avatar.
         */
        private fun buildImageOptions(): ImageLoaderOptions {
            return ImageLoaderOptions.Builder()
                .placeholder(2131231781)
                .error(2131231781)
                .centerCrop()
                .build()
        }

        private fun onItemClick(item: CharacterModel, view: View) {
            if (item.isCreateEnter) {
                val listener = TimbreFeatureFacade.getTimbreViewModel()
                        as? ICharacterDataManager
                // A missing view model, an unset value or a null list each count as 0, which lets
                // creation go ahead.
                val count = listener?.observeUserCharacters()?.value?.data?.size
                    ?: 0
                // Upper limit of timbres a user can create
                if (count >= 50) {
                    ToastUtils.showShortSafe(
                        view.context,
                        ResourceUtils.getString(com.ralrotec.ivoice.R.string.create_timbre_count_limit)
                    )
                    return
                }
                // A non-null ClickAction result handles creation itself; only a null result opens
                // CloneTimbreActivity directly.
                val loginProvider = listenerProvider.invoke()
                    as LoginAnalytics?
                if (loginProvider != null) {
                    loginProvider.onCreateTimbreClick()
                } else {
                    CloneTimbreActivity.start(view.context)
                }
                // Both branches log the same event id, page and module, differing only in
                // componentName.
                EventTracker.trackAppClick(
                    eventId = "AC2025111007",
                    pageName = "推荐页",
                    moduleName = "我的音色",
                    componentName = "新增"
                )
            } else {
                TimbreFeatureFacade.startCharacterPage(view.context, item)
                EventTracker.trackAppClick(
                    eventId = "AC2025111007",
                    pageName = "推荐页",
                    moduleName = "我的音色",
                    componentName = "音色"
                )
            }
        }

        private fun onItemLongClick(item: CharacterModel, view: View): Boolean {
            // The create entry reports the long press as not consumed.
            if (item.isCreateEnter) {
                return false
            }
            // A dialog needs a FragmentActivity host that isn't finishing; otherwise the press
            // isn't consumed.
            val activity = view.context as? FragmentActivity ?: return false
            if (activity.isFinishing) {
                return false
            }
            val fragmentManager = activity.supportFragmentManager
            // If a dialog with this tag is already present, the press is consumed without opening
            // another.
            if (fragmentManager.findFragmentByTag("TimbreQuickActionsDialogFragment") != null) {
                return true
            }
            // The facade's fragment takes precedence, and TimbreQuickActionsDialogFragment is used
            // only when it returns null.
            val fragment: DialogFragment = TimbreFeatureFacade
                .newCharacterFragment(item, CharacterActionHandler, "首页")
                ?: TimbreQuickActionsDialogFragment.newInstance(item, "首页")
            fragment.show(fragmentManager, "TimbreQuickActionsDialogFragment")
            return true
        }

    }
}
