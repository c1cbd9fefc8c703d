/*
 * Renders each CharacterModel as a "my timbre" tile in a RecyclerView and wires its clicks. The
 * delegate inflates the binding and passes the listener provider to every ViewHolder; on bind it
 * casts the holder and item and forwards to bindCharacter. bindCharacter sizes the tile through
 * ItemLayoutCalculator, styles the name and avatar, and sets the click handlers. Items whose
 * isCreateEnter() is true act as an "add" entry that first checks a limit of 50 characters, while
 * other items open the character on click and show a quick-actions dialog on an avatar long press.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.common.business.timbre.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.BaseItemDelegate
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.timbre.views.dialog.TimbreQuickActionsDialogFragment
import com.ralrotec.ivoice.utils.ItemLayoutCalculator
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.Tracker
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import uc.MainMyTimbreSubItemBinding

/**
 * listenerProvider is a function rather than a listener, so the listener is looked up at click
 * time and can change or become null after the delegate is built.
 */
class MainMyTimbreSubItemDelegate(
    /**
     * 提供点击“新增”时使用的监听器，可能为空
     */
    private val listenerProvider: () -> AfflatusTemplateListener?
) : BaseItemDelegate() {

    companion object

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: Any) {
        // Both casts are unchecked, so the holder must come from createViewHolder and the item
        // must be a CharacterModel, or a ClassCastException is thrown.
        bindModel(viewHolder as ViewHolder, item as CharacterModel)
    }

    fun bindModel(holder: ViewHolder, item: CharacterModel) {
        holder.bindCharacter(item)
    }

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val binding = MainMyTimbreSubItemBinding.inflate(inflater, parent, false)
        // The provider itself is handed on without being invoked, so every holder shares the same
        // lookup.
        return ViewHolder(binding, listenerProvider)
    }


    class ViewHolder(
        private val binding: MainMyTimbreSubItemBinding,
        private val listenerProvider: () -> AfflatusTemplateListener?
    ) : RecyclerView.ViewHolder(binding.root) {

        private var model: CharacterModel? = null

        /**
         * Holds the last item width applied, so layout work is skipped on rebinds; it starts at 0,
         * so the first nonzero measurement is always applied.
         */
        private var lastWidth = 0

        /**
         * Needs the parent RecyclerView and a measured spec, and keeps reposting itself to the
         * view's queue until both are available.
         */
        fun updateLayout() {
            val rv = binding.root.parent as? RecyclerView
            if (rv == null) {
                // 某些情况 parent 还没挂上，稍后重试一次即可
                binding.root.post { updateLayout() }
                return
            }
            val spec = ItemLayoutCalculator.measure(rv)
            if (spec == null) {
                // 尺寸暂时无法计算，稍后重试
                binding.root.post { updateLayout() }
                return
            }
            // For example, if 320 was applied and the next bind measures 320 again, nothing is
            // touched; avatar size and name margin are reapplied only when the width changes.
            if (spec.itemWidth == lastWidth) {
                return
            }
            lastWidth = spec.itemWidth
            // 1）根视图：item 宽度 + padding
            val root = binding.root
            // Layout params can be null before the view is attached, so an empty
            // RecyclerView.LayoutParams is used and then given the real width.
            val rootLp = root.layoutParams ?: RecyclerView.LayoutParams(0, 0)
            rootLp.width = spec.itemWidth
            rootLp.height = RecyclerView.LayoutParams.WRAP_CONTENT
            root.layoutParams = rootLp
            // Only start and end padding come from the spec; top and bottom keep their existing
            // values.
            root.setPaddingRelative(spec.paddingStart, root.paddingTop, spec.paddingEnd, root.paddingBottom)
            // 2）头像相关
            (binding.avatar.parent as? View)?.let { avatarParent ->
                val avatarLp = avatarParent.layoutParams
                // The avatar's container, the avatar and the frame all get the same square size,
                // so they stay aligned.
                avatarLp.width = spec.avatarSize
                avatarLp.height = spec.avatarSize
                avatarParent.layoutParams = avatarLp
            }
            binding.avatar.apply {
                val lp = layoutParams
                lp.width = spec.avatarSize
                lp.height = spec.avatarSize
                layoutParams = lp
            }
            binding.frame.apply {
                val lp = layoutParams
                lp.width = spec.avatarSize
                lp.height = spec.avatarSize
                layoutParams = lp
            }
            // 3）名称与下方间距
            (binding.name.layoutParams as? ViewGroup.MarginLayoutParams)?.let { nlp ->
                nlp.topMargin = spec.topMargin
                binding.name.layoutParams = nlp
            }
        }

        /**
         * Built lazily once per holder; both placeholder and error show the default icon, with
         * center crop.
         */
        private val imageOption: ImageLoaderOptions by lazy {
            ImageLoaderOptions.Builder().placeholder(R.drawable.align_homepage_my_timbre_default_icon)
                .error(R.drawable.align_homepage_my_timbre_default_icon).centerCrop().build()
        }

        fun bindCharacter(item: CharacterModel) {
            model = item
            updateLayout()
            // One handler is shared by the root, avatar and name, so a tap on any of them behaves
            // the same way.
            val clickListener: (View) -> Unit = {
                if (item.isCreateEnter()) {
                    val manager =
                        CommonTimbresModelAppLike.dataManager as? ICharacterDataManager
                    val characterListSize =
                        manager?.characterState()?.value?.data()?.size ?: 0
                    // With 50 or more characters only a toast is shown and nothing is tracked;
                    // with 49 the add flow continues.
                    if (characterListSize >= 50) {
                        ToastUtils.show(it.context, "角色已满，可在已有角色下中新增读文音色，或删减角色后再试。")
                    } else {
                        // When no listener is available, the clone activity is started directly
                        // instead.
                        val listener = listenerProvider.invoke()
                        if (listener != null) {
                            listener.onCreateNewTimbre()
                        } else {
                            CloneTimbreActivity.start(it.context)
                        }
                        Tracker.track("AC2025111007", "推荐页", "我的音色", "新增")
                    }
                } else {
                    CommonTimbresModelAppLike.showCharacter(it.context, item)
                    Tracker.track("AC2025111007", "推荐页", "我的音色", "音色")
                }
            }

            binding.root.setOnClickListener { clickListener.invoke(it) }
            binding.avatar.setOnClickListener { clickListener.invoke(it) }
            binding.name.setOnClickListener { clickListener.invoke(it) }
            // Returning false for the add entry, a context that is not a FragmentActivity, or a
            // finishing activity leaves the long press unconsumed.
            binding.avatar.setOnLongClickListener { view ->
                if (item.isCreateEnter()) return@setOnLongClickListener false
                val activity = view.context as? FragmentActivity ?: return@setOnLongClickListener false
                if (activity.isFinishing) return@setOnLongClickListener false
                val fm = activity.supportFragmentManager
                val tag = "TimbreQuickActionsDialogFragment"
                // If a dialog with this tag is already showing, a second one is not added, but the
                // press is still consumed.
                if (fm.findFragmentByTag(tag) != null) {
                    return@setOnLongClickListener true
                }
                // createCharacterDialog may return null, in which case a
                // TimbreQuickActionsDialogFragment is created instead.
                val dialog = CommonTimbresModelAppLike.createCharacterDialog(
                    cm = item,
                    openSource = TimbreDialogOpenSourceEnum.HOME,
                    positionSrc = "首页"
                )
                (dialog ?: TimbreQuickActionsDialogFragment.newInstance(
                    model = item,
                    positionSrc = "首页"
                )).show(
                    fm,
                    tag
                )
                true
            }
            // The add entry uses boldType 0 and the purple color; real characters use 1 and the
            // dark color.
            binding.name.boldType = if (item.isCreateEnter()) 0 else 1
            binding.name.setTextColor(
                ContextCompat.getColor(
                    binding.root.context, if (item.isCreateEnter()) com.ralrotec.ivoice.res.R.color.common_color_8059F7 else com.ralrotec.ivoice.res.R.color.common_color_323232
                )
            )
            // UI样式切换
            binding.name.text = item.name
            // Each branch clears what the other sets, because a recycled holder may still carry
            // the image or background from its previous item.
            if (item.isCreateEnter()) {
                binding.avatar.setImageDrawable(null)
                binding.avatar.setBackgroundResource(com.ralrotec.ivoice.common.R.drawable.align_clone_protocol_up_dot)
            } else {
                binding.avatar.background = null
                ImageLoader2.getInstance().displayImage(item.avatarUrl, binding.avatar, imageOption)
            }
        }
    }
}
