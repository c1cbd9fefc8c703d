/*
 * Renders one character voice card per list item and routes taps on it to the three callbacks
 * given to the adapter. The adapter's create, bind and recycle hooks delegate to createHolder,
 * bindItem and recycleHolder, which in turn drive ItemViewHolder. On each bind, the holder derives
 * a loading flag from the item's resource status and an isPlaying flag from the item. These two
 * flags choose the play area's look: a spinning loading icon, a static play icon or the PAG
 * animation. The loading flag also dims and disables edit and delete. Rotation and PAG playback
 * must be stopped through releaseResources when a view is recycled.
 */
package lanritro

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.AppContextHolder
import resourcestatus.isInProgress
import app.timbre.binding.UnifiedTimbreCardBinding
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.common.utils.VibratorHelper
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.drakeet.multitype.ItemViewBinder
import lanrarex.TimbreEditState.TimbreEditItem

/**
 * @brief 场景用途：负责渲染角色详情音色列表；关键代码位置：`CharacterTimbreAdapter`、`ItemViewHolder`；业务规则：loading 时禁用编辑删除。
 */
class CharacterTimbreAdapter(
    val onEdit: (CharacterDetailsTimbreItemModel) -> Unit,
    val onDelete: (CharacterDetailsTimbreItemModel) -> Unit,
    val onPlayClick: (CharacterDetailsTimbreItemModel) -> Unit
) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    /**
     * @brief 场景用途：创建角色音色卡片；关键代码位置：`onCreateViewHolder`、`ItemViewHolder`。
     */
    override fun onCreateViewHolder(
        layoutInflater: LayoutInflater,
        viewRoot: ViewGroup
    ): RecyclerView.ViewHolder {
        return createHolder(layoutInflater, viewRoot)
    }

    /**
     * @brief 场景用途：绑定角色音色数据；关键代码位置：`onBindViewHolder`、`bindItem`。
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts are unchecked, so binding any holder or item of another type throws
        // ClassCastException.
        bindItem((holder as ItemViewHolder), (item as TimbreEditItem))
    }

    /**
     * @brief 场景用途：回收角色音色动画资源；关键代码位置：`onViewRecycled`、`recycleHolder`。
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as ItemViewHolder)
    }

    /**
     * @brief 场景用途：创建具体卡片 holder；关键代码位置：`ItemViewHolder`。
     */
    fun createHolder(
        layoutInflater: LayoutInflater,
        viewRoot: ViewGroup
    ): ItemViewHolder {
        // Passing false for attachToRoot leaves the RecyclerView to attach the inflated card
        // itself.
        val binding = app.timbre.binding.UnifiedTimbreCardBinding.inflate(layoutInflater, viewRoot, false)
        return ItemViewHolder(binding)
    }

    /**
     * @brief 场景用途：绑定具体角色音色项；关键代码位置：`bindItem`。
     */
    fun bindItem(holder: ItemViewHolder, item: TimbreEditItem) {
        holder.bind(item)
    }

    /**
     * @brief 场景用途：回收具体角色音色 holder；关键代码位置：`recycleHolder`；业务规则：释放动画后再交给基类处理其余视图状态。
     */
    fun recycleHolder(holder: ItemViewHolder) {
        // Animations are stopped before the base class runs, so a recycled card never keeps
        // spinning or playing while it waits for reuse.
        holder.releaseResources()
        super.onViewRecycled(holder)
    }

    /**
     * 角色音色项 ViewHolder，负责绑定数据并处理可编辑 / 不可编辑状态
     */
    inner class ItemViewHolder(private val binding: app.timbre.binding.UnifiedTimbreCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // 禁用态编辑按钮的背景着色，懒加载
        private val disabledTintColorList by lazy {
            // The lazy block runs at most once per holder, and only the first time a disabled
            // state is bound.
            val tintRes = R.color.color_d8dae5
            val color = binding.root.context.let { ContextCompat.getColor(it, tintRes) }
            ColorStateList.valueOf(color)
        }

        /**
         * Non-null only while a loading rotation is running; startRotation and stopRotation are
         * the only writers.
         */
        private var rotationAnimator: ObjectAnimator? = null

        init {
            // The PAG asset and its repeat count are set once per holder, so later binds only call
            // play or stop.
            binding.pagPlaying.setPath("assets://timbre_play.pag")
            binding.pagPlaying.setRepeatCount(-1)
        }

        /**
         * @brief 场景用途：绑定角色音色卡片数据和点击操作；关键代码位置：`bind`、`setActionsEnabled`、`updatePlayState`；业务规则：标题与副标题的点击转发到封面容器。
         */
        fun bind(item: TimbreEditItem) {
            // Storing the item as the root's tag lets code that holds only the view get the item
            // bound to it.
            binding.root.tag = item
            val timbreItem = item.item
            binding.tvTitle.text = timbreItem.timbreName
            // A non-empty succeedTime is formatted into the string resource; an empty one falls
            // back to the plain description.
            binding.tvSubtitle.text = if (timbreItem.succeedTime.isNotEmpty()) {
                AppContextHolder.getAppContext().getString(
                    R.string.text_timbre_charactercategoryitemdelegate_text_001,
                    timbreItem.succeedTime
                )
            } else {
                timbreItem.description
            }

            val status = TimbreResourceStatus.from(timbreItem.status)
            val isPlaying = timbreItem.isPlaying
            // Loading outranks playing: when the status is in progress, isPlaying has no effect on
            // the play area.
            val isLoading = status.isInProgress()
            updatePlayState(isLoading, isPlaying)

            // 加载期间禁止编辑和删除操作
            val editDeleteEnabled = !isLoading
            setActionsEnabled(editDeleteEnabled)

            // 编辑：仅在可编辑状态下响应
            binding.ivEdit.setDebouncedClickListener {
                VibratorHelper.getInstance().vibrate(50L, 1)
                onEdit(timbreItem)
            }

            // 删除：仅在可编辑状态下响应
            binding.ivDelete.setDebouncedClickListener {
                VibratorHelper.getInstance().vibrate(50L, 1)
                onDelete(timbreItem)
            }

            // 点击封面容器视为试听
            binding.coverContainer.setDebouncedClickListener {
                VibratorHelper.getInstance().vibrate(50L, 1)
                onPlayClick(timbreItem)
            }
            binding.tvTitle.setDebouncedClickListener {
                // This goes through the cover's own listener, so a tap on the title or subtitle
                // vibrates and calls onPlayClick just as a tap on the cover does.
                binding.coverContainer.performClick()
            }
            binding.tvSubtitle.setDebouncedClickListener {
                binding.coverContainer.performClick()
            }
        }

        /**
         * 设置编辑/删除按钮可点击状态，并同步透明度提示
         */
        private fun setActionsEnabled(enabled: Boolean) {
            binding.ivEdit.isEnabled = enabled
            binding.ivDelete.isEnabled = enabled
            // 0.45 is the dimmed alpha for disabled actions; 1f restores full opacity.
            binding.ivEdit.alpha = if (enabled) 1f else 0.45f
            binding.ivDelete.alpha = if (enabled) 1f else 0.45f
            // Only the edit icon gets a tint. Passing null when enabled clears a tint left over
            // from an earlier disabled bind of this recycled view.
            ViewCompat.setBackgroundTintList(
                binding.ivEdit,
                if (enabled) null else disabledTintColorList
            )
        }

        /**
         * @brief 场景用途：同步角色音色试听状态；关键代码位置：`updatePlayState`、`startRotation`、`stopRotation`；业务规则：loading 与 playing 互斥，加载优先使用旋转动画，播放中使用 PAG 动画。
         */
        private fun updatePlayState(isLoading: Boolean, isPlaying: Boolean) {
            if (isLoading) {
                // The loading icon is drawn at 20 dp. The non-loading branch sets 40 dp, so both
                // branches must set the size for a reused view to show the right one.
                val iconSize = CommonUtils.contextDpToPx(binding.ivPlayPause.context, 20)
                binding.ivPlayPause.layoutParams = binding.ivPlayPause.layoutParams.apply {
                    width = iconSize
                    height = iconSize
                }
                binding.ivPlayPause.visibility = View.VISIBLE
                binding.pagPlaying.visibility = View.GONE
                binding.pagPlaying.stop()
                // Padding and background are cleared here so that the loading drawable fills the
                // 20 dp box.
                binding.ivPlayPause.setPadding(0, 0, 0, 0)
                binding.ivPlayPause.background = null
                binding.ivPlayPause.setImageResource(R.drawable.icon_timbre_detail_loading)
                startRotation()
            } else {
                // Stopping first also resets the rotation to 0, so the play or pause icon is never
                // shown at the angle where the spinner stopped.
                stopRotation()
                val iconSize = CommonUtils.contextDpToPx(binding.ivPlayPause.context, 40)
                binding.ivPlayPause.layoutParams = binding.ivPlayPause.layoutParams.apply {
                    width = iconSize
                    height = iconSize
                }
                val iconResId = if (isPlaying) {
                    R.drawable.ic_character_detail_song_pause
                } else {
                    R.drawable.ic_character_detail_song_play
                }
                binding.ivPlayPause.setImageResource(iconResId)
                // While playing, the pause icon is hidden and the PAG view takes its place; the
                // pause drawable is still set so the view is ready when it is shown again.
                binding.ivPlayPause.visibility = if (isPlaying) View.GONE else View.VISIBLE
                binding.pagPlaying.visibility = if (isPlaying) View.VISIBLE else View.GONE
                if (isPlaying) {
                    binding.pagPlaying.play()
                } else {
                    binding.pagPlaying.stop()
                }
            }
        }

        /**
         * @brief 场景用途：启动 loading 旋转动画；关键代码位置：`startRotation`；业务规则：动画只作用在试听图标，退出 loading 态时停止。
         */
        private fun startRotation() {
            // Cancelling any earlier animator first avoids two animators fighting over the same
            // view's rotation when loading is bound twice in a row.
            rotationAnimator?.cancel()
            binding.ivPlayPause.rotation = 0f
            rotationAnimator = ObjectAnimator.ofFloat(
                binding.ivPlayPause,
                View.ROTATION,
                0f,
                360f
            ).apply {
                // One full turn of 0 to 360 degrees takes 800 ms at a constant speed. INFINITE
                // with RESTART makes it repeat until cancel.
                duration = 800L
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                start()
            }
        }

        /**
         * @brief 场景用途：停止旋转动画；关键代码位置：`stopRotation`、`releaseResources`；业务规则：停止后角度归零，避免复用带入上一状态残影。
         */
        private fun stopRotation() {
            rotationAnimator?.cancel()
            rotationAnimator = null
            // The rotation angle is reset even when no animator was running, so a reused view
            // never keeps a tilted icon.
            binding.ivPlayPause.rotation = 0f
        }

        /**
         * @brief 场景用途：释放角色卡片资源；关键代码位置：`releaseResources`；业务规则：回收时同时停止旋转和 PAG，防止动画残留。
         */
        fun releaseResources() {
            // runCatching swallows any exception from stopping, so a failure here cannot stop the
            // base recycle step that follows.
            runCatching {
                stopRotation()
                binding.pagPlaying.stop()
            }
        }
    }
}
