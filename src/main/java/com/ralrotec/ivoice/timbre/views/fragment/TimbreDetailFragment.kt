/*
 * Shows one character's detail page as a single RecyclerView list: a header, reading timbres
 * (official previews or user clones with original and cloned audio), dubbing cards and song-cover
 * cards, all under a sticky top bar that fades in as the list scrolls. Details travel from the
 * arguments through TimbreDetailViewModel's flows into renderCharacter, which rebuilds the whole
 * item list. Callbacks from the shared audio player only patch the playing flags of existing items
 * and the waveform progress of visible rows. Clicks either go back to the view model (favorite,
 * delete, reload) or out to the host activity and other modules (edit, clone, works, apply).
 */
package com.ralrotec.ivoice.timbre.views.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.TimbrePlayerManager as AudioPlayer
import base.BaseFragment
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.timbre.CommonCloneWayDialogAppLike
import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.common.business.works.CommonWorksAppLike
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.player.video.VideoPlaybackController
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDetailViewModel
import com.ralrotec.ivoice.timbre.views.TimbreDetailActivity
import com.ralrotec.ivoice.timbre.views.clone.model.VoiceCloneAudioSegment
import com.ralrotec.ivoice.timbre.views.detail.adapter.PlaceholderItemDelegate as PlaceholderDelegate
import com.ralrotec.ivoice.timbre.views.detail.adapter.TextItemDelegate as SectionTitleDelegate
import com.ralrotec.ivoice.timbre.views.detail.adapter.SpacerItemDelegate as SpacerDelegate
import com.ralrotec.ivoice.timbre.views.detail.adapter.TimbreDetailDubbingActionCardDelegate
import com.ralrotec.ivoice.timbre.views.detail.adapter.TimbreDetailHeaderDelegate
import com.ralrotec.ivoice.timbre.views.detail.adapter.TimbreDetailOfficialCloneItemDelegate
import com.ralrotec.ivoice.timbre.views.detail.adapter.TimbreDetailReadingActionsDelegate
import com.ralrotec.ivoice.timbre.views.detail.adapter.TimbreDetailSongCoverActionCardDelegate
import com.ralrotec.ivoice.timbre.views.detail.adapter.TimbreDetailUserCloneItemDelegate
import com.ralrotec.ivoice.utils.FastClickGuard
import density.DensityUtils
import com.ralrotec.ivoice.utils.FilePickerUtils as FileChooserUtils
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow as collectFlow
import databinding.PopupReadingBinding
import databinding.PopupStickyMoreBinding
import databinding.TimbreDetailBinding
import decoration.SpaceItemDecoration
import app.ui.dialog.CommonAlertDialog
import event.CharacterFavoriteEvent
import event.ModifyCharacterEvent
import event.favorite
import event.id
import items.PlaceholderItem
import items.SectionTitleItem
import com.ralrotec.ivoice.timbre.views.detail.model.SongCoverItem
import items.SpacerItem
import com.ralrotec.ivoice.timbre.views.detail.model.TimbreActionItem
import com.ralrotec.ivoice.timbre.views.detail.model.TimbreDubbingItem
import com.ralrotec.ivoice.timbre.views.detail.model.TimbreHeaderItem
import com.ralrotec.ivoice.timbre.views.detail.model.TimbreReadingItem
import com.ralrotec.ivoice.timbre.views.detail.model.TimbreVoiceCloneItem
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import playback.PlaybackStateListener
import com.ralrotec.ivoice.timbre.utils.TimbreStatusHelper
import app.click.ClickReporter as ClickTracker
import kotlin.math.roundToInt

/**
 * 角色详情 Fragment。
 *
 * 展示角色头部与读文、台词配音、歌曲翻唱音色列表，并处理编辑、收藏、删除与试听交互。
 */
class TimbreDetailFragment : BaseFragment(), PlaybackStateListener {
    companion object {
        /** 创建承载角色详情的 Fragment，并把首屏数据与是否强刷标记作为 arguments 传入。 */
        fun newInstance(
            character: CharacterDetailModel?,
            needRefresh: Boolean,
        ): TimbreDetailFragment{
            // Methods in this class wrap their body in BlockTracer2.enter and exit with the same
            // id, and each early return calls exit first. A new return path needs the same
            // pairing.
            BlockTracer2.enter(9182)
            val fragment = TimbreDetailFragment().apply {
                // The keys must match the ones onViewCreated reads back. The model is read with
                // getSerializable, so it travels in the bundle as a Serializable value.
                arguments = bundleOf(
                    "key_character_detail" to character,
                    "key_need_refresh" to needRefresh,
                )
            }
            BlockTracer2.exit(9182)
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so flow collectors and player callbacks check _binding before touching views.
     */
    private var _binding: TimbreDetailBinding? = null
    internal val binding: TimbreDetailBinding get() = _binding!!
    /**
     * Copied from the arguments and passed once to loadCharacter in onViewCreated. Retries and
     * modify events pass false instead.
     */
    private var needRefresh = false
    /**
     * Set by updateReloadFlag when a resume finds a character with a positive id but a blank name.
     * The next successful detail that arrives while resumed clears it and reports the exposure.
     */
    private var pendingReload = false
    /**
     * Holds the last value given to setFavorite. updateHeaderAlpha reads it to leave the collect
     * icon untinted while the character is favorited.
     */
    private var favorite = false
    /**
     * Each popup field holds the window currently shown, or null. The dismiss listeners clear it
     * only if it still points at the same window.
     */
    private var readingPopup: PopupWindow? = null
    private var stickyMorePopup: PopupWindow? = null
    /**
     * Cached by refreshPlaybackState as "playing or paused". While it is false, isCurrentlyPlaying
     * returns false for every item, so item flags are only as fresh as the last refresh.
     */
    private var playing = false
    /**
     * False until the first onResume. That resume skips the official refresh because onViewCreated
     * has just started a load.
     */
    private var firstResumeDone = false
    /**
     * True while the list shows the skeleton from renderHeaderItems. renderCharacter resets it, so
     * a later LOADING state can draw the skeleton again.
     */
    private var headerFilled = false
    /**
     * The argument model, kept as a fallback for reload, refresh and exposure checks while the
     * view model has no detail yet.
     */
    private var initialModel: CharacterDetailModel? = null

    /**
     * Both the adapter and the view model are created on first access. The view model is scoped to
     * this fragment through ViewModelProvider(this).
     */
    internal val adapterLazy = lazy { MultiTypeAdapter() }
    private val viewModelLazy = lazy { ViewModelProvider(this)[TimbreDetailViewModel::class.java] }
    private val adapter: MultiTypeAdapter get() = adapterLazy.value
    private val viewModel: TimbreDetailViewModel get() = viewModelLazy.value

    /** 文件导入入口，选中文件后交给 CommonTimbresModelAppLike 处理。 */
    private val filePicker = FileChooserUtils.registerFileImport(
        this,
        object : FileChooserUtils.FileImportCallback {
            override fun onFileSelected(
                fileName: String,
                fileUri: Uri,
                fileHash: String,
                fileSize: Long,
                mimeType: String?,
                isVideo: Boolean,
                duration: Long,
            ) {
                BlockTracer2.enter(9185)
                // runCatching swallows any exception thrown while starting the clip flow, so a
                // failed launch ends silently without a toast.
                runCatching {
                    // Falls back to 0 when no detail is loaded yet.
                    val longCharacterId = viewModel.currentDetail()?.id ?: 0L
                    val characterAppLike = CommonTimbresModelAppLike
                    // play's third argument reaches the clip page as its audio mode.
                    characterAppLike.play(requireActivity(), fileUri, !isVideo, duration, longCharacterId)
                }
                BlockTracer2.exit(9185)
            }

            // Shows the picker's error message as a toast. onCancel deliberately does nothing.
            override fun onError(error: String) {
                BlockTracer2.enter(9186)
                ToastUtils.showToast(requireContext(), error)
                BlockTracer2.exit(9186)
            }

            override fun onCancel() {
            }
        },
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?,
    ): View{
        BlockTracer2.enter(9236)
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        _binding = TimbreDetailBinding.inflate(inflater, group, false)
        val result = binding.root
        BlockTracer2.exit(9236)
        return result
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        BlockTracer2.enter(9237)
        super.onViewCreated(view, bundle)
        // The check avoids a second registration, which EventBus rejects with an exception.
        // onDestroyView unregisters with the same guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Either argument may be absent. The model then is null and needRefresh is false.
        val characterDetail = arguments?.getSerializable("key_character_detail") as? CharacterDetailModel
        initialModel = characterDetail
        needRefresh = arguments?.getBoolean("key_need_refresh") == true
        // Views, adapter delegates and the retry tip are set up before the flow observers start.
        // The observers start before loadInitial, so the first emissions find a ready list.
        bindStickyViews()
        initRecyclerView()
        initRetryView()
        observeDetail()
        observeRequestState()
        observeRequestError()
        observeDeleteResult()
        observePushToast()
        // With no model, or a model without contents, the skeleton header appears right away. A
        // model with contents waits for the flow to render it in full.
        if (characterDetail?.contents == null) {
            renderHeaderItems()
        }
        // loadInitial runs even for a null model. Only a non-null one goes on to loadCharacter,
        // with its id, its official flag and the needRefresh argument.
        viewModel.loadInitial(characterDetail)
        if (characterDetail == null) {
            BlockTracer2.exit(9237)
            return
        }
        viewModel.loadCharacter(characterDetail.id, characterDetail.isOfficial, needRefresh, true)
        BlockTracer2.exit(9237)
    }

    /** 初始化吸顶栏按钮、触摸转发与状态栏 insets。 */
    private fun bindStickyViews() {
        BlockTracer2.enter(9251)
        // The three action icons stay hidden until renderCharacter picks them by official status:
        // edit and more for user characters, collect for official ones.
        binding.ivStickyEdit.isVisible = false
        binding.ivStickyMore.isVisible = false
        binding.ivStickyCollect.isVisible = false
        binding.ivStickyBack.setOnClickListener { onBackClick(it) }
        binding.ivStickyEdit.setOnClickListener { onEditClick(it) }
        binding.ivStickyMore.setOnClickListener { onMoreClick(it) }
        binding.ivStickyCollect.setOnClickListener { onCollectClick(it) }
        // Touches on the spacer that miss every icon are forwarded to the list, so the strip over
        // the top of the list still scrolls it.
        binding.statusSpacer.setOnTouchListener { v, event -> onStickyTouch(v, event) }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets -> onApplyInsets(v, insets) }
        // requestApplyInsets makes the listener run now instead of waiting for the next insets
        // change.
        ViewCompat.requestApplyInsets(binding.root)
        // The bar starts fully transparent. The posted callback in initRecyclerView corrects this
        // once the list has been laid out.
        updateHeaderAlpha(0f)
        BlockTracer2.exit(9251)
    }

    /** 返回上一页。 */
    private fun onBackClick(view: View){
        BlockTracer2.enter(9288)
        ClickTracker.onClickStart(view)
        // activity is null once the fragment is detached, and the click then does nothing.
        val hostActivity = activity
        hostActivity?.finish()
        ClickTracker.onClickEnd(0)
        BlockTracer2.exit(9288)
    }

    /** 非官方角色打开角色编辑页。 */
    private fun onEditClick(view: View){
        BlockTracer2.enter(9289)
        ClickTracker.onClickStart(view)
        // The click is dropped while the root view reports an animation in progress.
        if (DensityUtils.isAnimating(binding.root)) {
            ClickTracker.onClickEnd(0)
            BlockTracer2.exit(9289)
            return
        }
        val exitReady = (viewModel.currentDetail())
        // Without a loaded detail this check is false, so the tracking and openRoleEdit calls
        // receive null.
        val officialRole = exitReady?.isOfficial == true
        if (officialRole) {
            ClickTracker.onClickEnd(0)
            BlockTracer2.exit(9289)
            return
        }
        TimbreTrackerHelper.trackCharacterEditClick(exitReady)
        // Only a TimbreDetailActivity host can open the editor. Any other host turns the click
        // into a no-op apart from tracking.
        val hostActivity = (activity as? TimbreDetailActivity)
        hostActivity?.openRoleEdit(exitReady)
        ClickTracker.onClickEnd(0)
        BlockTracer2.exit(9289)
    }

    /** 切换收藏状态，快速重复点击时忽略。 */
    private fun onCollectClick(view: View){
        BlockTracer2.enter(9291)
        ClickTracker.onClickStart(view)
        // Fast repeated taps are dropped first, then taps during an animation. This method does
        // not touch the icon: setFavorite updates it only when a detail is rendered again.
        if (FastClickGuard.isFastClick(view)) {
            ClickTracker.onClickEnd(0)
            BlockTracer2.exit(9291)
            return
        }
        if (DensityUtils.isAnimating(binding.root)) {
            ClickTracker.onClickEnd(0)
            BlockTracer2.exit(9291)
            return
        }
        TimbreTrackerHelper.trackDetailFavorite(viewModel.currentDetail())
        viewModel.toggleFavorite()
        ClickTracker.onClickEnd(0)
        BlockTracer2.exit(9291)
    }

    private fun onMoreClick(view: View){
        BlockTracer2.enter(9290)
        ClickTracker.onClickStart(view)
        showStickyMorePopup(view)
        ClickTracker.onClickEnd(0)
        BlockTracer2.exit(9290)
    }

    /** 吸顶栏未点中图标时，把触摸事件换算到列表坐标后转交给列表。 */
    private fun onStickyTouch(
        view: View,
        event: MotionEvent,
    ): Boolean{
        BlockTracer2.enter(9293)
        // Event coordinates are relative to statusSpacer and are truncated to whole pixels for the
        // hit tests.
        val pointerX = event.x.toInt()
        val pointerY = event.y.toInt()
        // A hit on any visible icon returns false, so the spacer does not consume the event and
        // the list receives nothing.
        val hitControl = isViewHit(pointerX, pointerY, binding.ivStickyBack) ||
                isViewHit(pointerX, pointerY, binding.ivStickyEdit) ||
                isViewHit(pointerX, pointerY, binding.ivStickyMore) ||
                isViewHit(pointerX, pointerY, binding.ivStickyCollect)
        if (hitControl) {
            BlockTracer2.exit(9293)
            return false
        }
        // The offset converts spacer coordinates into list coordinates. For example, with the
        // spacer's top at screen y 100 and the list's top at y 0, the offset is +100, so a touch
        // at y 30 in the spacer reaches the list at y 130.
        val stickyLocation = IntArray(2)
        val listLocation = IntArray(2)
        binding.statusSpacer.getLocationOnScreen(stickyLocation)
        binding.rvDetail.getLocationOnScreen(listLocation)
        // A copy is offset and dispatched so the original event is left untouched. The copy is
        // recycled as soon as dispatch returns.
        val offsetEvent = MotionEvent.obtain(event)
        offsetEvent.offsetLocation(
            (stickyLocation[0] - listLocation[0]).toFloat(),
            (stickyLocation[1] - listLocation[1]).toFloat(),
        )
        val handled = binding.rvDetail.dispatchTouchEvent(offsetEvent)
        offsetEvent.recycle()
        BlockTracer2.exit(9293)
        return handled
    }

    /** 判断坐标是否落在可见控件的点击区域内。 */
    private fun isViewHit(
        x: Int,
        y: Int,
        target: View,
    ): Boolean {
        BlockTracer2.enter(9292)
        // Hidden icons never count as hit, so touches where they would sit are forwarded to the
        // list.
        if (!target.isVisible) {
            BlockTracer2.exit(9292)
            return false
        }
        val bounds = Rect()
        // getHitRect gives the icon's bounds in its parent's coordinates, and the touch point is
        // compared against those.
        target.getHitRect(bounds)
        val result = bounds.contains(x, y)
        BlockTracer2.exit(9292)
        return result
    }

    /** 按状态栏高度调整吸顶栏内边距。 */
    private fun onApplyInsets(
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat{
        BlockTracer2.enter(9294)
        // Only the top status-bar inset is used, and it becomes the header's top padding. The
        // spacer gets a fixed 66 dp height whatever the inset, and the insets are returned
        // unchanged.
        val statusHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val headerHeight = DensityUtils.dpToPx(requireContext(), 66)
        binding.header.updatePadding(top = statusHeight)
        binding.statusSpacer.updateLayoutParams {
            height = headerHeight
        }
        // The list's top padding is forced to 0 on every insets pass.
        binding.rvDetail.updatePadding(top = 0)
        BlockTracer2.exit(9294)
        return insets
    }

    /**
     * Posted from initRecyclerView so the first fade is computed after the list has a layout and a
     * real scroll offset.
     */
    private fun updateHeaderAlphaOnLayout(){
        BlockTracer2.enter(9287)
        updateHeaderAlphaByScroll()
        BlockTracer2.exit(9287)
    }

    /** 按列表滚动距离计算吸顶栏的显示程度。 */
    private fun updateHeaderAlphaByScroll(){
        BlockTracer2.enter(9252)
        // The fade runs over the 8 to 72 dp scroll range. At density 2, start is 16 px and end is
        // 144 px, so an offset of 80 px gives (80 − 16) / 128 = 0.5. Offsets up to 16 px give 0,
        // and 144 px or more give 1.
        val offset = binding.rvDetail.computeVerticalScrollOffset()
        val start = DensityUtils.dpToPx(requireContext(), 8)
        val end = DensityUtils.dpToPx(requireContext(), 72)
        val ratio = ((offset - start).toFloat() / (end - start)).coerceIn(0f, 1f)
        updateHeaderAlpha(ratio)
        BlockTracer2.exit(9252)
    }

    /** 根据比例更新吸顶栏背景、阴影、标题透明度与图标着色。 */
    private fun updateHeaderAlpha(ratio: Float){
        BlockTracer2.enter(9253)
        // mutate keeps this alpha change from spreading to other views that share the same
        // drawable state.
        val background = binding.header.background?.mutate()
        // Worked example at ratio 0.5: background alpha is round(127.5) = 128, elevation is half
        // of 8 dp, icon backgrounds get round(25.5) = 26, and the tint is the midpoint between
        // white and black.
        background?.alpha = (255f * ratio).roundToInt().coerceIn(0, 255)
        binding.header.elevation = DensityUtils.dpToPx(requireContext(), 8) * ratio
        binding.titleBar.alpha = ratio
        binding.titleText.alpha = ratio
        // Icon backgrounds fade the opposite way: alpha 51 at ratio 0, down to 0 once the bar is
        // fully shown.
        val iconAlpha = ((1f - ratio) * 51f).roundToInt().coerceIn(0, 51)
        val iconTint = blendColor(Color.WHITE, Color.BLACK, ratio)
        applyStickyIconTint(binding.ivStickyBack, iconTint, iconAlpha)
        applyStickyIconTint(binding.ivStickyEdit, iconTint, iconAlpha)
        applyStickyIconTint(binding.ivStickyMore, iconTint, iconAlpha)
        // While favorited, the collect icon keeps its drawable's own colors instead of the
        // white-to-black tint.
        applyStickyIconTint(binding.ivStickyCollect, iconTint, iconAlpha, keepOriginalTint = favorite)
        BlockTracer2.exit(9253)
    }

    private fun applyStickyIconTint(
        icon: ImageView,
        color: Int,
        alpha: Int,
        keepOriginalTint: Boolean = false,
    ) {
        BlockTracer2.enter(9254)
        // Alpha is applied to the icon's background drawable, not to its image. A view without a
        // background skips this step.
        icon.background?.mutate()?.alpha = alpha
        if (keepOriginalTint) {
            ImageViewCompat.setImageTintList(icon, null)
        } else {
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color))
        }
        BlockTracer2.exit(9254)
    }

    private fun blendColor(
        from: Int,
        to: Int,
        ratio: Float,
    ): Int{
        BlockTracer2.enter(9257)
        // Each ARGB channel is interpolated linearly and rounded. For white to black at ratio 0.3,
        // red, green and blue are each 255 × 0.7 = 178.5, rounded to 179, and alpha stays 255.
        // Ratios outside 0 to 1 are clamped first.
        val safeRatio = ratio.coerceIn(0f, 1f)
        val inverse = 1f - safeRatio
        val a = (Color.alpha(from) * inverse + Color.alpha(to) * safeRatio).roundToInt()
        val r = (Color.red(from) * inverse + Color.red(to) * safeRatio).roundToInt()
        val g = (Color.green(from) * inverse + Color.green(to) * safeRatio).roundToInt()
        val b = (Color.blue(from) * inverse + Color.blue(to) * safeRatio).roundToInt()
        val result = Color.argb(a, r, g, b)
        BlockTracer2.exit(9257)
        return result
    }

    /** 设置收藏状态。 */
    private fun setFavorite(favorite: Boolean){
        BlockTracer2.enter(9256)
        // The field is set before the image. renderCharacter calls updateHeaderAlphaByScroll right
        // afterwards, which applies the collect icon's tint rule for the new state.
        this.favorite = favorite
        binding.ivStickyCollect.setImageResource(
            if (favorite) R.drawable.ic_character_collect_on else R.drawable.ic_character_collect_off,
        )
        BlockTracer2.exit(9256)
    }

    /** 在“更多”按钮下方弹出删除菜单，已展示时再次点击则关闭。 */
    private fun showStickyMorePopup(anchor: View){
        BlockTracer2.enter(9282)
        // Official characters get no menu. With no detail loaded the menu still opens.
        val exitReady = (viewModel.currentDetail())
        if (exitReady!=null&&exitReady.isOfficial) {
            BlockTracer2.exit(9282)
            return
        }
        val shownPopup = (stickyMorePopup)
        // A second tap while the popup is showing only closes it.
        if (shownPopup?.isShowing == true) {
            stickyMorePopup?.dismiss()
            BlockTracer2.exit(9282)
            return
        }
        val popupView = PopupStickyMoreBinding.inflate(LayoutInflater.from(anchor.context))
        val width = DensityUtils.dpToPx(requireContext(), 124)
        val height = DensityUtils.dpToPx(requireContext(), 48)
        // The popup is focusable and outside-touchable with a transparent background, so touches
        // outside close it. The dismiss listener then drops the field.
        val popup = PopupWindow(popupView.root, width, height, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isFocusable = true
            setOnDismissListener { clearStickyMorePopup(this) }
        }
        popupView.tvDelete.setOnClickListener { onDeleteMenuClick(popup, it) }
        val screenWidth = resources.displayMetrics.widthPixels
        val margin = DensityUtils.dpToPx(requireContext(), 16)
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val anchorX = location[0]
        val anchorY = location[1]
        // The right edges of popup and anchor are aligned, then clamped inside the screen margins.
        // Example at density 3 on a 1080 px screen (width 372, margin 48): an anchor at x 950 with
        // width 100 gives desired 678, the upper bound is 1080 − 48 − 372 = 660, so the popup
        // shows at 660.
        val desiredX = anchorX + anchor.width - width
        val shownX = desiredX.coerceIn(margin, screenWidth - margin - width)
        // The popup's top sits directly under the anchor, in the window coordinates that
        // showAtLocation takes.
        val shownY = anchorY + anchor.height
        popup.showAtLocation(binding.root, Gravity.NO_GRAVITY, shownX, shownY)
        // Stored after showing so the toggle check and onDestroyView can reach it.
        stickyMorePopup = popup
        BlockTracer2.exit(9282)
    }

    private fun clearStickyMorePopup(popup: PopupWindow) {
        BlockTracer2.enter(9298)
        // Identity check: a late dismiss of an older popup must not clear the reference to a newer
        // one.
        if (stickyMorePopup === popup) {
            stickyMorePopup = null
        }
        BlockTracer2.exit(9298)
    }

    private fun onDeleteMenuClick(popup: PopupWindow, view: View) {
        BlockTracer2.enter(9299)
        ClickTracker.onClickStart(view)
        if (DensityUtils.isAnimating(binding.root)) {
            ClickTracker.onClickEnd(0)
            BlockTracer2.exit(9299)
            return
        }
        // The confirm dialog opens before the popup closes. The dialog, not this menu, starts the
        // delete.
        showDeleteRoleConfirmDialog()
        popup.dismiss()
        ClickTracker.onClickEnd(0)
        BlockTracer2.exit(9299)
    }

    /** 在读文区的锚点下方弹出音色管理菜单，宽度不超过屏宽减两侧边距。 */
    private fun showReadingPopup(anchor: View) {
        BlockTracer2.enter(9281)
        val exitReady = (viewModel.currentDetail())
        // As with the more menu, official characters are refused first and a second tap only
        // closes the popup.
        if (exitReady!=null&&exitReady.isOfficial) {
            BlockTracer2.exit(9281)
            return
        }
        val shownPopup = (readingPopup)
        if (shownPopup?.isShowing == true) {
            readingPopup?.dismiss()
            BlockTracer2.exit(9281)
            return
        }

        val popupView = PopupReadingBinding.inflate(LayoutInflater.from(anchor.context))
        val rootWidth = resources.displayMetrics.widthPixels
        val horizontalMargin = DensityUtils.dpToPx(requireContext(), 16)
        val topOffset = DensityUtils.dpToPx(requireContext(), 6)
        val maxWidth = rootWidth - horizontalMargin * 2
        val fixedHeight = DensityUtils.dpToPx(requireContext(), 46)
        // The first pass measures the content's natural width, capped at the screen width minus 16
        // dp on each side. The second pass fixes that width and a 46 dp height exactly, so the
        // PopupWindow gets final sizes.
        popupView.root.measure(
            View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        // At density 3 on a 1080 px screen the width cap is 984 px and the fixed height is 138 px.
        // A narrower content keeps its own width.
        val popupWidth = popupView.root.measuredWidth.coerceAtMost(maxWidth)
        popupView.root.layoutParams = ViewGroup.LayoutParams(popupWidth, fixedHeight)
        popupView.root.measure(
            View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.EXACTLY),
        )

        val popup = PopupWindow(popupView.root, popupWidth, fixedHeight, true).apply {
            setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_ffffff_corners_12dp_05dp_eaf0fa))
            // Clipping is off, so the window may extend past the screen edge instead of being
            // pushed back inside.
            isClippingEnabled = false
            isOutsideTouchable = true
            elevation = DensityUtils.dpToPx(requireContext(), 8).toFloat()
            isFocusable = true
            setOnDismissListener { clearReadingPopup(this) }
        }
        popupView.tvEdit.setOnClickListener { onReadingEditClick(popup, it) }
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val anchorX = location[0]
        val anchorY = location[1]
        val desiredX = anchorX + anchor.width - popupWidth
        // Same right-edge alignment and clamp as the more menu, plus a 6 dp gap below the anchor.
        val shownX = desiredX.coerceIn(horizontalMargin, rootWidth - horizontalMargin - popupWidth)
        val shownY = anchorY + anchor.height + topOffset
        popup.showAtLocation(binding.root, Gravity.NO_GRAVITY, shownX, shownY)
        readingPopup = popup
        BlockTracer2.exit(9281)
    }

    private fun clearReadingPopup(popup: PopupWindow) {
        BlockTracer2.enter(9296)
        if (readingPopup === popup) {
            readingPopup = null
        }
        BlockTracer2.exit(9296)
    }

    private fun onReadingEditClick(popup: PopupWindow, view: View) {
        BlockTracer2.enter(9297)
        ClickTracker.onClickStart(view)
        if (DensityUtils.isAnimating(binding.root)) {
            ClickTracker.onClickEnd(0)
            BlockTracer2.exit(9297)
            return
        }
        TimbreTrackerHelper.trackTimbreManageClick(viewModel.currentDetail())
        // A host that is not a TimbreDetailActivity skips the editor, but the popup still closes.
        val hostActivity = (activity as? TimbreDetailActivity)
        hostActivity?.openVoiceCloneEdit(viewModel.currentDetail())
        popup.dismiss()
        ClickTracker.onClickEnd(0)
        BlockTracer2.exit(9297)
    }

    private fun initRecyclerView() {
        BlockTracer2.enter(9245)
        // Every item class that renderCharacter and renderHeaderItems put into the list is
        // registered to its delegate here, before any list is submitted.
        adapter.register(PlaceholderItem::class.java, PlaceholderDelegate())
        adapter.register(SpacerItem::class.java, SpacerDelegate())
        adapter.register(
            TimbreHeaderItem::class.java,
            TimbreDetailHeaderDelegate(),
        )
        adapter.register(
            TimbreActionItem::class.java,
            TimbreDetailReadingActionsDelegate(
                addReading@{
                    BlockTracer2.enter(9187)
                    if (DensityUtils.isAnimating(binding.root)) {
                        BlockTracer2.exit(9187)
                        return@addReading
                    }
                    val currentDetail = viewModel.currentDetail()
                    // Official characters cannot add reading timbres. With no detail loaded, the
                    // check passes.
                    val officialRole = currentDetail?.isOfficial == true
                    if (officialRole) {
                        BlockTracer2.exit(9187)
                        return@addReading
                    }
                    TimbreTrackerHelper.trackAddReadTimbreClick(currentDetail)
                    // At 50 or more reading timbres a toast stops the add, while 49 still goes
                    // through. A missing list counts as 0.
                    val reachLimit = (currentDetail?.contents?.readingTimbres?.size ?: 0) >= 50
                    if (reachLimit) {
                        ToastUtils.showToast(requireContext(), "该角色读文音色已满，请删减后再试。")
                        BlockTracer2.exit(9187)
                        return@addReading
                    }
                    val activityRef = requireActivity()
                    // The id falls back to 0. The file picker registered above is handed to the
                    // dialog, so a chosen file comes back through onFileSelected.
                    val longCharacterId = currentDetail?.id ?: 0L
                    CommonCloneWayDialogAppLike.showCloneWayDialog(activityRef, filePicker, "角色详情页", longCharacterId)
                    BlockTracer2.exit(9187)
                },
                { anchor ->
                    BlockTracer2.enter(9198)
                    // The anchor is the view the delegate passes in, and the popup is positioned
                    // under it.
                    showReadingPopup(anchor)
                    BlockTracer2.exit(9198)
                },
            ),
        )
        // Rows for official reading timbres: the first callback previews the audio, the second
        // opens the works page.
        adapter.register(
            TimbreReadingItem::class.java,
            TimbreDetailOfficialCloneItemDelegate(
                { item -> onItemTryListen(item) },
                { item -> onItemAction(item) },
            ),
        )
        // Rows for user clones: the first callback opens the works page, the second plays one of
        // the two audio segments.
        adapter.register(
            TimbreVoiceCloneItem::class.java,
            TimbreDetailUserCloneItemDelegate(
                { item -> onVoiceCloneClick(item) },
                { item, segment -> playVoiceClone(item, segment) },
            ),
        )
        adapter.register(SectionTitleItem::class.java, SectionTitleDelegate())
        adapter.register(
            TimbreDubbingItem::class.java,
            TimbreDetailDubbingActionCardDelegate(
                { item -> onDubbingCardClick(item) },
                { item -> onDubbingPreviewClick(item) },
            ),
        )
        adapter.register(
            SongCoverItem::class.java,
            TimbreDetailSongCoverActionCardDelegate(
                { item -> onSongCoverClick(item) },
                { item -> onSongCoverTryListen(item) },
                { _ ->
                    BlockTracer2.enter(9195)
                    viewLifecycleOwner.lifecycleScope.launch {
                    }
                    BlockTracer2.exit(9195)
                },
            ),
        )

        binding.rvDetail.apply {
            // There is no item animator, so the notifyItemChanged calls from playback refresh
            // redraw rows without a change animation.
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
            adapter = this@TimbreDetailFragment.adapter
            addItemDecoration(
                SpaceItemDecoration(
                    DensityUtils.dpToPx(requireContext(), 10),
                    0,
                    DensityUtils.dpToPx(requireContext(), 16),
                ),
            )
            // Each scroll step recomputes the top-bar fade from the total scroll offset, not from
            // dy.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    BlockTracer2.enter(9197)
                    updateHeaderAlphaByScroll()
                    BlockTracer2.exit(9197)
                }
            })
        }
        // Posted so the first fade is computed after the list's first layout.
        binding.rvDetail.post { updateHeaderAlphaOnLayout() }
        BlockTracer2.exit(9245)
    }

    /** 官方读文音色的试听。 */
    private fun onItemTryListen(item: TimbreReadingItem) {
        BlockTracer2.enter(9200)
        playReadingTimbre(item)
        BlockTracer2.exit(9200)
    }

    /** 使用官方读文音色，进入角色作品页。 */
    private fun onItemAction(item: TimbreReadingItem) {
        BlockTracer2.enter(9202)
        if (DensityUtils.isAnimating(binding.root)) {
            BlockTracer2.exit(9202)
            return
        }
        val exitReady = (viewModel.currentDetail()) ?: run {
            BlockTracer2.exit(9202)
            return
        }
        // Tracks a "use" click of reading type, then opens the works page for this character on
        // the chosen timbre.
        TimbreTrackerHelper.trackRemoveUseClick(exitReady, TimbreTrackerHelper.readingType)
        CommonWorksAppLike.openCharacterWorks(
            binding.root.context,
            exitReady,
            item.timbreId,
        )
        BlockTracer2.exit(9202)
    }

    /** 使用用户克隆的读文音色，进入角色作品页。 */
    private fun onVoiceCloneClick(item: TimbreVoiceCloneItem) {
        BlockTracer2.enter(9204)
        if (DensityUtils.isAnimating(binding.root)) {
            BlockTracer2.exit(9204)
            return
        }
        val exitReady = (viewModel.currentDetail()) ?: run {
            BlockTracer2.exit(9204)
            return
        }
        // Same path as onItemAction, for a user clone row.
        TimbreTrackerHelper.trackRemoveUseClick(exitReady, TimbreTrackerHelper.readingType)
        CommonWorksAppLike.openCharacterWorks(
            binding.root.context,
            exitReady,
            item.timbreId,
        )
        BlockTracer2.exit(9204)
    }

    private fun playVoiceClone(
        item: TimbreVoiceCloneItem,
        segment: VoiceCloneAudioSegment,
    ) {
        BlockTracer2.enter(9206)
        // A thin bridge from the delegate callback to playVoiceCloneOf.
        playVoiceCloneOf(item, segment)
        BlockTracer2.exit(9206)
    }

    /** 点击台词配音卡片，音色可用时进入配音。 */
    private fun onDubbingCardClick(item: TimbreDubbingItem) {
        BlockTracer2.enter(9208)
        if (DensityUtils.isAnimating(binding.root)) {
            BlockTracer2.exit(9208)
            return
        }
        val exitReady = (viewModel.currentDetail()) ?: run {
            BlockTracer2.exit(9208)
            return
        }
        // canApplyDubbing may start a rebuild and return false. The apply then waits for a later
        // tap.
        if (!canApplyDubbing(exitReady, item)) {
            BlockTracer2.exit(9208)
            return
        }
        TimbreTrackerHelper.trackRemoveUseClick(exitReady, TimbreTrackerHelper.dubbingType)
        CommonWorksAppLike.applyCharacter(
            binding.root.context,
            exitReady,
            SongApplyTypeEnum.DUBBING,
        )
        BlockTracer2.exit(9208)
    }

    /** 音色可用时打开配音效果预览视频。 */
    private fun onDubbingPreviewClick(item: TimbreDubbingItem){
        BlockTracer2.enter(9210)
        val exitReady = (viewModel.currentDetail()) ?: run {
            BlockTracer2.exit(9210)
            return
        }
        // Unlike the card click, there is no animation guard here. The same status gate still
        // applies, so tapping preview on a timbre that needs a rebuild also queues it.
        if (!canApplyDubbing(exitReady, item)) {
            BlockTracer2.exit(9210)
            return
        }
        TimbreTrackerHelper.trackTimbreClick(exitReady, TimbreTrackerHelper.dubbingType)
        val hostActivity = (activity as? TimbreDetailActivity)
        hostActivity?.openDubbingPreviewVideo(item.videoUrl)
        BlockTracer2.exit(9210)
    }

    /** 点击歌曲翻唱卡片，音色可用时进入翻唱。 */
    private fun onSongCoverClick(item: SongCoverItem){
        BlockTracer2.enter(9212)
        if (DensityUtils.isAnimating(binding.root)) {
            BlockTracer2.exit(9212)
            return
        }
        val exitReady = (viewModel.currentDetail()) ?: run {
            BlockTracer2.exit(9212)
            return
        }
        // Same gate as the dubbing card. A blocked tap may already have queued a rebuild.
        if (!canApplySongCover(exitReady, item)) {
            BlockTracer2.exit(9212)
            return
        }
        TimbreTrackerHelper.trackRemoveUseClick(exitReady, TimbreTrackerHelper.songCoverType)
        CommonWorksAppLike.applyCharacter(
            binding.root.context,
            exitReady,
            SongApplyTypeEnum.MUSIC,
        )
        BlockTracer2.exit(9212)
    }

    /** 音色可用时试听歌曲翻唱。 */
    private fun onSongCoverTryListen(item: SongCoverItem) {
        BlockTracer2.enter(9189)
        val exitReady = (viewModel.currentDetail()) ?: run {
            BlockTracer2.exit(9189)
            return
        }
        // There is no animation guard, but the status gate runs before any playback.
        if (!canApplySongCover(exitReady, item)) {
            BlockTracer2.exit(9189)
            return
        }
        playMusicCover(item)
        BlockTracer2.exit(9189)
    }

    /** 音色创建中或需重建时提示并返回 false；需重建时发起重建并把条目标记为排队中。 */
    private fun canApplyDubbing(
        character: CharacterDetailModel,
        item: TimbreDubbingItem,
    ): Boolean {
        BlockTracer2.enter(9247)
        // Only the creating and needs-recreate statuses block. Every other status falls through to
        // true.
        val itemStatus = TimbreResourceStatus.fromCode(item.status)
        val needShowCreating = TimbreStatusHelper.isCreating(itemStatus)
        if (needShowCreating) {
            ToastUtils.showToast(requireContext(), "音色正在火速创建中，请稍后再试。")
            BlockTracer2.exit(9247)
            return false
        }
        val needShowRecreating = TimbreStatusHelper.needsRecreate(itemStatus)
        if (needShowRecreating) {
            ToastUtils.showToast(requireContext(), "正在为你重新创建，请稍后。")
            // The view model is told about the rebuild first. markVoiceChangeQueued then writes a
            // queued status for this timbre back through updateDetail.
            viewModel.markRecreatingDubbing(character.id)
            markVoiceChangeQueued(character, item.timbreId)
            BlockTracer2.exit(9247)
            return false
        }
        BlockTracer2.exit(9247)
        return true
    }

    /** 同 [canApplyDubbing]，针对歌曲翻唱音色。 */
    private fun canApplySongCover(
        character: CharacterDetailModel,
        item: SongCoverItem,
    ): Boolean{
        BlockTracer2.enter(9248)
        val itemStatus = TimbreResourceStatus.fromCode(item.status)
        val needShowCreating = TimbreStatusHelper.isCreating(itemStatus)
        if (needShowCreating) {
            ToastUtils.showToast(requireContext(), "音色正在火速创建中，请稍后再试。")
            BlockTracer2.exit(9248)
            return false
        }
        val needShowRecreating = TimbreStatusHelper.needsRecreate(itemStatus)
        if (needShowRecreating) {
            ToastUtils.showToast(requireContext(), "正在为你重新创建，请稍后。")
            // Same sequence as for dubbing, but on the song-cover list.
            viewModel.markRecreatingSong(character.id)
            markMusicCoverQueued(character, item.timbreId)
            BlockTracer2.exit(9248)
            return false
        }
        BlockTracer2.exit(9248)
        return true
    }

    private fun initRetryView() {
        BlockTracer2.enter(9259)
        // The failed layout is given its retry tip before any request runs.
        showRetryView()
        BlockTracer2.exit(9259)
    }

    /** 失败态按钮点击后重新加载当前角色。 */
    private fun showRetryView() {
        BlockTracer2.enter(9265)
        // showLoadError may replace this tip with a message that has no button. A later request
        // success calls this again to restore the retry action.
        binding.layoutFailed.showTip("内容加载失败", "重新加载") { view ->
            BlockTracer2.enter(9295)
            ClickTracker.onClickStart(view)
            reloadCharacter()
            ClickTracker.onClickEnd(0)
            BlockTracer2.exit(9295)
        }
        BlockTracer2.exit(9265)
    }

    private fun observeDetail(){
        BlockTracer2.enter(9258)
        collectFlow(viewModel.detailFlow) { detail ->
            BlockTracer2.enter(9217)
            // Emissions that arrive while no view exists are ignored.
            if (_binding == null) {
                BlockTracer2.exit(9217)
                return@collectFlow
            }
            when (detail.status) {
                // LOADING draws the skeleton only when it is not already shown, because
                // renderHeaderItems returns early otherwise.
                RepStatus.LOADING -> {
                    renderHeaderItems()
                }

                RepStatus.SUCCESS -> {
                    val m = detail.data
                    if (m != null) {
                        val isOffline = m.contents == null
                        val hasHeader = headerFilled
                        // A detail without contents is ignored while the skeleton is up, so a
                        // partial model doesn't replace it. Without the skeleton, such a detail
                        // renders the header with no sections.
                        val skipReason = isOffline && hasHeader
                        if (skipReason) {
                            BlockTracer2.exit(9217)
                            return@collectFlow
                        }
                        renderCharacter(m)
                        val needReload = pendingReload
                        // The deferred exposure is reported only while the fragment is resumed.
                        // Otherwise pendingReload stays true until a later success.
                        if (needReload && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            updateReloadFlag(m, false)
                        }
                    }
                }

                else -> Unit
            }
            BlockTracer2.exit(9217)
        }
        BlockTracer2.exit(9258)
    }

    private fun observeRequestState(){
        BlockTracer2.enter(9260)
        collectFlow(viewModel.requestStateFlow) { status ->
            BlockTracer2.enter(9226)
            if (_binding == null) {
                BlockTracer2.exit(9226)
                return@collectFlow
            }
            when (status) {
                RepStatus.FAILED -> {
                    showLoadError()
                }

                RepStatus.SUCCESS -> {
                    // On success the retry tip is restored, since it may hold the no-button
                    // message, and the list is shown again.
                    showRetryView()
                    setFailedVisible(false)
                }

                else -> Unit
            }
            BlockTracer2.exit(9226)
        }
        BlockTracer2.exit(9260)
    }

    private fun observeRequestError() {
        BlockTracer2.enter(9261)
        collectFlow(viewModel.requestErrorFlow) { _ ->
            BlockTracer2.enter(9223)
            if (_binding == null) {
                BlockTracer2.exit(9223)
                return@collectFlow
            }
            // The error is applied only while the request state is FAILED. This way showLoadError
            // reads the latest error whichever of the two flows emits last.
            if (viewModel.requestStateFlow.value == RepStatus.FAILED) {
                showLoadError()
            }
            BlockTracer2.exit(9223)
        }
        BlockTracer2.exit(9261)
    }

    private fun observeDeleteResult() {
        BlockTracer2.enter(9267)
        collectFlow(viewModel.deleteResultFlow) { result ->
            BlockTracer2.enter(9214)
            if (_binding == null) {
                BlockTracer2.exit(9214)
                return@collectFlow
            }
            when (result.status) {
                RepStatus.LOADING -> {
                    // Shows a loading indicator while the delete runs.
                    showLoading("删除中...", false, null)
                }

                RepStatus.SUCCESS -> {
                    hideLoading()
                    ToastUtils.showToast(requireContext(), "删除成功")
                    // The page closes on success. clearDeleteStatus resets the stored result once
                    // it has been handled, in this branch and in the failure branch.
                    activity?.finish()
                    viewModel.clearDeleteStatus()
                }

                RepStatus.FAILED -> {
                    hideLoading()
                    viewModel.clearDeleteStatus()
                }

                else -> Unit
            }
            BlockTracer2.exit(9214)
        }
        BlockTracer2.exit(9267)
    }

    private fun observePushToast() {
        BlockTracer2.enter(9266)
        collectFlow(viewModel.pushToastFlow) { message ->
            BlockTracer2.enter(9220)
            if (_binding == null) {
                BlockTracer2.exit(9220)
                return@collectFlow
            }
            // Messages are trimmed and blank ones are dropped. context may be null once detached,
            // and the toast is then skipped.
            val text = message.trim()
            if (text.isNotEmpty()) {
                context?.let { ToastUtils.showToast(it, text) }
            }
            BlockTracer2.exit(9220)
        }
        BlockTracer2.exit(9266)
    }

    /** 上报当前路径关键数据。 */
    fun reportEvent(
        biz: String,
        `object`: JSONObject?,
    ){
        BlockTracer2.enter(9243)
        // A public entry for the host: it passes a business name and an optional JSON payload
        // straight to the view model.
        viewModel.reportEvent(biz, `object`)
        BlockTracer2.exit(9243)
    }

    /** 官方角色强制刷新详情。 */
    private fun refreshCharacterIfOfficial(){
        BlockTracer2.enter(9244)
        // Falls back to the argument model when the view model has none. With neither, nothing
        // reloads.
        val current = viewModel.currentDetail() ?: initialModel ?: run {
            BlockTracer2.exit(9244)
            return
        }
        // On resume, only official characters with a positive id are refreshed. User characters
        // reload through the modify event instead.
        val needReload = current.isOfficial && current.id > 0L
        if (needReload) {
            viewModel.loadDetail(current.id, true, true)
        }
        BlockTracer2.exit(9244)
    }

    /** 用完整的角色详情渲染头部与各音色分区。 */
    private fun renderCharacter(m: CharacterDetailModel){
        BlockTracer2.enter(9268)
        // Clearing headerFilled marks the list as fully rendered, so a later LOADING state shows
        // the skeleton again.
        headerFilled = false
        val isOfficial = m.isOfficial
        binding.ivStickyEdit.isVisible = !isOfficial
        binding.ivStickyMore.isVisible = !isOfficial
        // Official characters show collect, and user characters show edit and more.
        binding.ivStickyCollect.isVisible = isOfficial
        setFavorite(favorite = m.isFavorite)
        // The title falls back to an id label. A blank name with id 42 gives 编号42, and a blank
        // name with an id of 0 or less gives an empty title.
        val baseTitle = m.name.trim().ifEmpty { null }
        val title = baseTitle ?: run {
            val idValue = m.id.takeIf { it > 0L }
            idValue?.let { "编号$it" } ?: ""
        }
        // Tag names are trimmed, and blank ones are dropped.
        val tags = m.tags.map { it.name.trim() }.filter { it.isNotEmpty() }
        // The two trailing flags are both true only for user characters.
        val header = TimbreHeaderItem(title, tags, m.avatarUrl, !isOfficial, !isOfficial)
        binding.titleText.text = title
        // Recomputed here so the fade, and the collect tint for the new favorite state, apply at
        // once.
        updateHeaderAlphaByScroll()
        val items = buildList<Any> {
            add(header)
            val readingTimbres = m.contents?.readingTimbres ?: emptyList()
            // The action row and all reading rows appear only when there is at least one reading
            // timbre.
            if (readingTimbres.isNotEmpty()) {
                add(
                    TimbreActionItem(
                        btnMore = !isOfficial,
                        btnText = !isOfficial,
                    ),
                )
                if (m.isOfficial) {
                    // An official row without a name shows the character title. Its playing flag
                    // comes from the cached playing field, so a re-render keeps the marker on the
                    // track the player holds.
                    readingTimbres.forEach {
                        add(
                            TimbreReadingItem(
                                it.timbreId,
                                it.audioUrl,
                                it.name.trim().ifEmpty { title },
                                it.description,
                                isPlaying = isCurrentlyPlaying(
                                    audioUrl = it.audioUrl,
                                    key = buildReadingKey(
                                        characterId = m.id,
                                        timbreId = it.timbreId,
                                        audioUrl = it.audioUrl,
                                    ),
                                ),
                            ),
                        )
                    }
                } else {
                    readingTimbres.forEach {
                        // Each clone row gets two keys, one per segment, so the original and
                        // cloned audio count as separate tracks even when their URLs are equal.
                        val originKey = buildVoiceCloneKey(
                            characterId = m.id,
                            timbreId = it.timbreId,
                            audioUrl = it.originalAudioUrl,
                            segment = "origin",
                        )
                        val cloneKey = buildVoiceCloneKey(
                            characterId = m.id,
                            timbreId = it.timbreId,
                            audioUrl = it.audioUrl,
                            segment = "clone",
                        )
                        // The subtitle is a fixed prefix followed by the trimmed succeedTime. Each
                        // segment's playing flag is computed on its own.
                        add(
                            TimbreVoiceCloneItem(
                                it.timbreId,
                                it.originalAudioUrl,
                                it.audioUrl,
                                it.name.trim().ifEmpty { title },
                                "诞生于${it.succeedTime.trim()}",
                                originalPlaying = isCurrentlyPlaying(
                                    audioUrl = it.originalAudioUrl,
                                    key = originKey,
                                ),
                                audioPlaying = isCurrentlyPlaying(
                                    audioUrl = it.audioUrl,
                                    key = cloneKey,
                                ),
                            ),
                        )
                    }
                }
            }

            val voiceChangeTimbres = m.contents?.voiceChangeTimbres ?: emptyList()
            if (voiceChangeTimbres.isNotEmpty()) {
                add(SectionTitleItem("台词配音", R.drawable.ic_timbre_detail_section_dubbing))
                voiceChangeTimbres.forEach {
                    // A blank title, description or cover falls back to fixed texts and the
                    // character avatar. Status and timbre id are copied as they are for the later
                    // gate checks.
                    add(
                        TimbreDubbingItem(
                            it.title.trim().ifEmpty { null } ?: "AI配音效果",
                            it.description.trim().ifEmpty { null } ?: "看看分身配音效果",
                            "去配音",
                            it.videoCoverUrl.trim().ifEmpty { null } ?: m.avatarUrl,
                            it.videoUrl,
                            it.timbreId,
                            it.status,
                        ),
                    )
                }
            }

            val musicCoverTimbres = m.contents?.musicCoverTimbres ?: emptyList()
            if (musicCoverTimbres.isNotEmpty()) {
                add(SectionTitleItem("歌曲翻唱", R.drawable.ic_timbre_detail_section_song_cover))
                musicCoverTimbres.forEach {
                    // The trimmed URL is stored in the item and also used for the key, so
                    // refreshPlaybackState and the tap handlers later build the same key from
                    // item.audioUrl.
                    val normalizedAudioUrl = it.audioUrl.trim()
                    val audioKey = buildMusicCoverKey(
                        characterId = m.id,
                        timbreId = it.timbreId,
                        audioUrl = normalizedAudioUrl,
                    )
                    add(
                        SongCoverItem(
                            it.title.trim().ifEmpty { null } ?: "歌曲翻唱",
                            it.description.trim().ifEmpty { null } ?: "听听歌曲翻唱效果",
                            "去翻唱",
                            "唱歌模型即将升级，敬请期待",
                            "去吐槽",
                            it.audioCoverUrl.trim().ifEmpty { null } ?: m.avatarUrl,
                            normalizedAudioUrl,
                            it.timbreId,
                            it.status,
                            isCurrentlyPlaying(normalizedAudioUrl, audioKey),
                        ),
                    )
                }
            }
        }
        // The list is replaced in full and notifyDataSetChanged follows, so every row rebinds.
        adapter.submitList(items)
        adapter.notifyDataSetChanged()
        BlockTracer2.exit(9268)
    }

    /** 详情内容未就绪时先展示头部骨架；已展示过则不重复渲染。 */
    private fun renderHeaderItems(){
        BlockTracer2.enter(9246)
        if (headerFilled) {
            BlockTracer2.exit(9246)
            return
        }
        headerFilled = true
        // Uses the view model's detail, or else the argument model.
        val current = viewModel.currentDetail() ?: initialModel
        if (current == null) {
            binding.titleText.text = ""
            // With no model at all, the list shows a single placeholder row and the title is
            // empty.
            adapter.submitList(listOf(PlaceholderItem()))
        } else {
            val title = (current.name.trim().ifEmpty { null }) ?: ""
            binding.titleText.text = title
            val tags = current.tags.map { it.name.trim() }.filter { it.isNotEmpty() }
            val header = TimbreHeaderItem(
                title,
                tags,
                current.avatarUrl,
                !current.isOfficial,
                !current.isOfficial,
            )
            // A known model shows its header and a spacer. The sticky icons are left as they were.
            adapter.submitList(listOf(header, SpacerItem()))
        }
        adapter.notifyDataSetChanged()
        BlockTracer2.exit(9246)
    }

    /** 按当前播放器状态更新各条目的播放标记，只刷新发生变化的位置。 */
    private fun refreshPlaybackState(){
        BlockTracer2.enter(9273)
        // The cache is updated before any early return, so isCurrentlyPlaying sees the player's
        // state even when there is nothing to patch. A paused track still counts as current.
        playing = AudioPlayer.isPlaying() || AudioPlayer.isPaused()
        val current = viewModel.currentDetail() ?: run {
            BlockTracer2.exit(9273)
            return
        }
        // An empty list means nothing is rendered yet. The next renderCharacter reads the updated
        // cache.
        val currentItems = adapter.currentList()
        if (currentItems.isEmpty()) {
            BlockTracer2.exit(9273)
            return
        }
        // Works on a copy and collects only the indices whose copy differs, using the items'
        // data-class equality.
        val next = currentItems.toMutableList()
        val changed = buildList {
            currentItems.forEachIndexed { index, item ->
                when (item) {
                    is TimbreReadingItem -> {
                        val audioKey = buildReadingKey(
                            characterId = current.id,
                            timbreId = item.timbreId,
                            audioUrl = item.audioUrl,
                        )
                        val playingState = isCurrentlyPlaying(item.audioUrl, audioKey)
                        val updated = item.copy(isPlaying = playingState)
                        if (updated != item) {
                            next[index] = updated
                            add(index)
                        }
                    }
                    is TimbreVoiceCloneItem -> {
                        val originKey = buildVoiceCloneKey(
                            characterId = current.id,
                            timbreId = item.timbreId,
                            audioUrl = item.originalAudioUrl,
                            segment = "origin",
                        )
                        val cloneKey = buildVoiceCloneKey(
                            characterId = current.id,
                            timbreId = item.timbreId,
                            audioUrl = item.audioUrl,
                            segment = "clone",
                        )
                        val updated = item.copy(
                            originalPlaying = isCurrentlyPlaying(item.originalAudioUrl, originKey),
                            audioPlaying = isCurrentlyPlaying(item.audioUrl, cloneKey),
                        )
                        if (updated != item) {
                            next[index] = updated
                            add(index)
                        }
                    }
                    is SongCoverItem -> {
                        val audioKey = buildMusicCoverKey(
                            characterId = current.id,
                            timbreId = item.timbreId,
                            audioUrl = item.audioUrl,
                        )
                        val playingState = isCurrentlyPlaying(item.audioUrl, audioKey)
                        val updated = item.copy(playing = playingState)
                        if (updated != item) {
                            next[index] = updated
                            add(index)
                        }
                    }
                    else -> Unit
                }
            }
        }
        if (changed.isEmpty()) {
            BlockTracer2.exit(9273)
            return
        }
        // For example, with five rows where the reading row at index 2 stops and the clone row at
        // index 3 starts, the list is swapped and only indices 2 and 3 are notified.
        adapter.submitList(next)
        changed.forEach { adapter.notifyItemChanged(it) }
        BlockTracer2.exit(9273)
    }

    /** 播放或暂停官方读文音色。 */
    private fun playReadingTimbre(item: TimbreReadingItem){
        BlockTracer2.enter(9278)
        val current = viewModel.currentDetail() ?: run {
            BlockTracer2.exit(9278)
            return
        }
        val audioUrl = item.audioUrl
        // A blank URL does nothing, without a toast. playMusicCover shows a toast in the same
        // case.
        if (audioUrl.isBlank()) {
            BlockTracer2.exit(9278)
            return
        }
        val audioKey = buildReadingKey(
            characterId = current.id,
            timbreId = item.timbreId,
            audioUrl = audioUrl,
        )
        // This local shadows the field of the same name. isCurrentlyPlaying still reads the field.
        val playing = isCurrentlyPlaying(audioUrl, audioKey)
        if (playing) {
            // Tapping the active track pauses it.
            AudioPlayer.pause()
        } else {
            TimbreTrackerHelper.trackTimbreClick(current, TimbreTrackerHelper.readingType, item.timbreId)
            if (VideoPlaybackController.isPlaying()) {
                VideoPlaybackController.stop()
            }
            // Any other tap tracks the click, stops a playing video and starts this track under
            // its key, so the player reports the key that the rows match against.
            AudioPlayer.play(requireContext(), audioUrl, audioKey)
        }
        // Refreshed right after the player call, so flags change without waiting for
        // onChangeState.
        refreshPlaybackState()
        BlockTracer2.exit(9278)
    }

    /** 播放或暂停歌曲翻唱试听，无音频时提示。 */
    private fun playMusicCover(item: SongCoverItem){
        BlockTracer2.enter(9279)
        val current = viewModel.currentDetail() ?: run {
            BlockTracer2.exit(9279)
            return
        }
        val audioUrl = item.audioUrl
        if (audioUrl.isBlank()) {
            ToastUtils.showToast(requireContext(), "暂无可试听音频")
            BlockTracer2.exit(9279)
            return
        }
        val audioKey = buildMusicCoverKey(
            characterId = current.id,
            timbreId = item.timbreId,
            audioUrl = audioUrl,
        )
        val playing = isCurrentlyPlaying(audioUrl, audioKey)
        if (playing) {
            AudioPlayer.pause()
        } else {
            // Tracking here carries no timbre id, unlike the reading and clone paths.
            TimbreTrackerHelper.trackTimbreClick(current, TimbreTrackerHelper.songCoverType)
            if (VideoPlaybackController.isPlaying()) {
                VideoPlaybackController.stop()
            }
            AudioPlayer.play(requireContext(), audioUrl, audioKey)
        }
        refreshPlaybackState()
        BlockTracer2.exit(9279)
    }

    /** 播放或暂停用户克隆音色的原声或克隆音频。 */
    private fun playVoiceCloneOf(
        item: TimbreVoiceCloneItem,
        segment: VoiceCloneAudioSegment,
    ){
        BlockTracer2.enter(9280)
        val current = viewModel.currentDetail() ?: run {
            BlockTracer2.exit(9280)
            return
        }
        // Only user characters have clone rows. For official ones this returns at once.
        if (current.isOfficial) {
            BlockTracer2.exit(9280)
            return
        }
        if (DensityUtils.isAnimating(binding.root)) {
            BlockTracer2.exit(9280)
            return
        }
        // The segment picks both the URL and the tag that goes into the key.
        val (audioUrl, segmentTag) = when (segment) {
            VoiceCloneAudioSegment.ORIGIN -> item.originalAudioUrl to "origin"
            VoiceCloneAudioSegment.CLONE -> item.audioUrl to "clone"
        }
        if (audioUrl.isBlank()) {
            BlockTracer2.exit(9280)
            return
        }
        val audioKey = buildVoiceCloneKey(
            characterId = current.id,
            timbreId = item.timbreId,
            audioUrl = audioUrl,
            segment = segmentTag,
        )
        val playing = isCurrentlyPlaying(audioUrl, audioKey)
        if (playing) {
            AudioPlayer.pause()
        } else {
            // The tracked audio type follows the segment.
            val audioType = when (segment) {
                VoiceCloneAudioSegment.ORIGIN -> TimbreTrackerHelper.originAudioType
                VoiceCloneAudioSegment.CLONE -> TimbreTrackerHelper.cloneAudioType
            }
            TimbreTrackerHelper.trackTimbreClick(current, TimbreTrackerHelper.readingType, item.timbreId, audioType)
            if (VideoPlaybackController.isPlaying()) {
                VideoPlaybackController.stop()
            }
            AudioPlayer.play(requireContext(), audioUrl, audioKey)
        }
        refreshPlaybackState()
        BlockTracer2.exit(9280)
    }

    /** 角色名有效时上报曝光并清除待上报标记，否则按需保留待上报。 */
    private fun updateReloadFlag(
        m: CharacterDetailModel,
        floatingMenuVisible: Boolean,
    ){
        BlockTracer2.enter(9270)
        // A non-positive id never waits: the flag clears and nothing is reported.
        if (m.id <= 0L) {
            pendingReload = false
            BlockTracer2.exit(9270)
            return
        }
        // A named character is reported at once and the flag is cleared, so each resume of the
        // page reports again. For example, a resume with a blank name sets pending, and a later
        // success with a name while resumed reports it.
        if (m.name.trim().isNotEmpty()) {
            pendingReload = false
            TimbreTrackerHelper.trackDetailExposure(m)
            BlockTracer2.exit(9270)
            return
        }
        // A blank name sets the flag only for calls from markReloadNeeded (true). Calls from
        // observeDetail (false) leave it unchanged.
        if (floatingMenuVisible) {
            pendingReload = true
        }
        BlockTracer2.exit(9270)
    }

    private fun markReloadNeeded(){
        BlockTracer2.enter(9269)
        // Prefers the view model's detail over the argument model, and does nothing when neither
        // exists.
        val current = viewModel.currentDetail() ?: initialModel ?: run {
            BlockTracer2.exit(9269)
            return
        }
        updateReloadFlag(current, true)
        BlockTracer2.exit(9269)
    }

    /** 把指定翻唱音色标记为排队中并回写详情。 */
    private fun markMusicCoverQueued(
        character: CharacterDetailModel,
        timbreId: Long,
    ){
        BlockTracer2.enter(9250)
        val contents = character.contents ?: run {
            BlockTracer2.exit(9250)
            return
        }
        // Only the matching timbre, and only if it is not already queued, changes. Nothing is sent
        // when nothing changed, such as on a second tap on a queued timbre. Null contents also end
        // here.
        val queuedStatus = TimbreResourceStatus.QUEUE.code
        var changed = false
        val updated = contents.musicCoverTimbres.map { item ->
            if (item.timbreId == timbreId && item.status != queuedStatus) {
                changed = true
                item.copy(status = queuedStatus)
            } else {
                item
            }
        }
        if (changed) {
            // The new detail is a copy with only the cover list replaced.
            viewModel.updateDetail(
                character.copy(contents = contents.copy(musicCoverTimbres = updated)),
            )
        }
        BlockTracer2.exit(9250)
    }

    /** 把指定配音音色标记为排队中并回写详情。 */
    private fun markVoiceChangeQueued(
        character: CharacterDetailModel,
        timbreId: Long,
    ){
        BlockTracer2.enter(9249)
        val contents = character.contents ?: run {
            BlockTracer2.exit(9249)
            return
        }
        // Mirrors markMusicCoverQueued, but on the dubbing list.
        val queuedStatus = TimbreResourceStatus.QUEUE.code
        var changed = false
        val updated = contents.voiceChangeTimbres.map { item ->
            if (item.timbreId == timbreId && item.status != queuedStatus) {
                changed = true
                item.copy(status = queuedStatus)
            } else {
                item
            }
        }
        if (changed) {
            viewModel.updateDetail(
                character.copy(contents = contents.copy(voiceChangeTimbres = updated)),
            )
        }
        BlockTracer2.exit(9249)
    }

    /** 播放器播放中或暂停时，按播放键或音频地址判断该音频是否为当前音频。 */
    private fun isCurrentlyPlaying(
        audioUrl: String,
        key: String,
    ): Boolean{
        BlockTracer2.enter(9274)
        // When the player is neither playing nor paused, no item is current.
        val notPlaying = playing.not()
        if (notPlaying) {
            BlockTracer2.exit(9274)
            return false
        }
        // A blank URL never matches, even if its key would.
        val normalizedUrl = audioUrl.takeIf { it.isNotBlank() } ?: run {
            BlockTracer2.exit(9274)
            return false
        }
        val currentUrl = AudioPlayer.currentUrl()
        val currentKey = AudioPlayer.currentKey()
        // A match on key or on URL counts. For example, key character-7-read-3-a.mp3 matches when
        // the player holds the same key. A blank key, built from an invalid id, falls back to
        // comparing URLs only.
        val result = (key.isNotBlank() && key == currentKey) || (normalizedUrl == currentUrl)
        BlockTracer2.exit(9274)
        return result
    }

    /** 生成翻唱试听的播放键；参数无效时返回空串。 */
    private fun buildMusicCoverKey(
        characterId: Long,
        timbreId: Long,
        audioUrl: String,
    ): String{
        BlockTracer2.enter(9277)
        if (characterId <= 0L || timbreId <= 0L || audioUrl.isBlank()) {
            BlockTracer2.exit(9277)
            return ""
        }
        // For character 7, timbre 3 and URL a.mp3 this gives character-7-music-cover-3-a.mp3. An
        // id of 0 or less, or a blank URL, gives an empty key, which isCurrentlyPlaying skips.
        val result = "character-$characterId-music-cover-$timbreId-$audioUrl"
        BlockTracer2.exit(9277)
        return result
    }

    /** 生成官方读文音色的播放键；参数无效时返回空串。 */
    private fun buildReadingKey(
        characterId: Long,
        timbreId: Long,
        audioUrl: String,
    ): String{
        BlockTracer2.enter(9275)
        if (characterId <= 0L || timbreId <= 0L || audioUrl.isBlank()) {
            BlockTracer2.exit(9275)
            return ""
        }
        // The same shape, with read in place of music-cover.
        val result = "character-$characterId-read-$timbreId-$audioUrl"
        BlockTracer2.exit(9275)
        return result
    }

    /** 生成克隆音色原声/克隆音频的播放键；参数无效时返回空串。 */
    private fun buildVoiceCloneKey(
        characterId: Long,
        timbreId: Long,
        audioUrl: String,
        segment: String,
    ): String{
        BlockTracer2.enter(9276)
        if (characterId <= 0L || timbreId <= 0L || audioUrl.isBlank()) {
            BlockTracer2.exit(9276)
            return ""
        }
        // The segment word (origin or clone) sits where the reading key has read, so reading,
        // origin and clone keys for the same ids stay distinct.
        val result = "character-$characterId-$segment-$timbreId-$audioUrl"
        BlockTracer2.exit(9276)
        return result
    }

    /** 确认后暂停播放并删除当前角色。 */
    private fun showDeleteRoleConfirmDialog(){
        BlockTracer2.enter(9283)
        // Neither back nor an outside touch dismisses this dialog, so only its buttons close it.
        CommonAlertDialog.createBuilder(requireContext())
            .setTitle("删除角色")
            .setContent("删除操作会删除此角色以及下面所有音色，无法恢复。是否继续操作？")
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setCancelText("取消")
            .setConfirmText("确认删除")
            .setConfirmListener {
                BlockTracer2.enter(9229)
                val currentId = viewModel.currentDetail()?.id ?: 0L
                // Audio is paused before the delete starts, and the outcome arrives on
                // deleteResultFlow. With no detail, the id sent is 0.
                AudioPlayer.pause()
                viewModel.deleteCharacter(currentId)
                BlockTracer2.exit(9229)
            }
            .show()
        BlockTracer2.exit(9283)
    }

    /** 切换失败态与列表的显示。 */
    private fun setFailedVisible(visible: Boolean){
        BlockTracer2.enter(9263)
        binding.layoutFailed.isVisible = visible
        binding.rvDetail.isVisible = visible.not()
        // Showing the failed state also hides the three action icons. Hiding it does not bring
        // them back: renderCharacter does that.
        if (visible) {
            binding.ivStickyEdit.isVisible = false
            binding.ivStickyMore.isVisible = false
            binding.ivStickyCollect.isVisible = false
        }
        BlockTracer2.exit(9263)
    }

    /** 展示加载失败态；错误码 11102003 时提示角色已下架。 */
    private fun showLoadError() {
        BlockTracer2.enter(9264)
        val error = viewModel.requestErrorFlow.value
        // Error code 11102003 gets a fixed message with no button and no click action. Any other
        // error, or none at all, gets the retry tip.
        val isOfficialOffline = error?.code == 11102003
        if (isOfficialOffline) {
            binding.layoutFailed.showTip("角色已下架", null, null)
        } else {
            showRetryView()
        }
        setFailedVisible(true)
        BlockTracer2.exit(9264)
    }

    /** 重新加载当前角色。 */
    private fun reloadCharacter(){
        BlockTracer2.enter(9262)
        val current = viewModel.currentDetail() ?: initialModel ?: run {
            BlockTracer2.exit(9262)
            return
        }
        // A retry never forces a refresh. The third argument is false, while the first load passes
        // needRefresh.
        viewModel.loadCharacter(current.id, current.isOfficial, false, true)
        BlockTracer2.exit(9262)
    }

    override fun onChangeState(state: PlaybackState){
        BlockTracer2.enter(9271)
        // Player callbacks can still arrive after the view is gone, and they are ignored then.
        _binding ?: run {
            BlockTracer2.exit(9271)
            return
        }
        refreshPlaybackState()
        BlockTracer2.exit(9271)
    }

    /** 把播放进度同步到当前正在播放条目的波形控件上。 */
    override fun onProgress(
        currentMs: Long,
        durationMs: Long,
    ){
        BlockTracer2.enter(9272)
        _binding ?: run {
            BlockTracer2.exit(9272)
            return
        }
        val current = viewModel.currentDetail() ?: run {
            BlockTracer2.exit(9272)
            return
        }
        // A duration of zero or less skips the update, which also avoids dividing by zero.
        val duration = durationMs.takeIf { it > 0L } ?: run {
            BlockTracer2.exit(9272)
            return
        }
        val currentKey = AudioPlayer.currentKey().orEmpty()
        val currentUrl = AudioPlayer.currentUrl().orEmpty()
        // There is nothing to match against when the player has neither a key nor a URL.
        if (currentKey.isBlank() && currentUrl.isBlank()) {
            BlockTracer2.exit(9272)
            return
        }
        // For example, 1500 ms of 6000 ms gives 0.25. A position past the end clamps to 1, and a
        // negative one clamps to 0.
        val progress = currentMs.coerceIn(0L, duration).toFloat() / duration
        val recyclerView = binding.rvDetail
        // Only rows currently attached to the list are walked. Each row's tag is read as its item,
        // and other tag types are skipped.
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index) ?: continue
            val item = child.tag
            when (item) {
                is TimbreReadingItem -> {
                    val audioKey = buildReadingKey(
                        characterId = current.id,
                        timbreId = item.timbreId,
                        audioUrl = item.audioUrl,
                    )
                    val keyMatched = audioKey.isNotBlank() && audioKey == currentKey
                    val urlMatched = item.audioUrl.isNotBlank() && item.audioUrl == currentUrl
                    if (keyMatched || urlMatched) {
                        child.findViewById<MSKWaveFormProgressView>(R.id.wave)
                            ?.apply {
                                // externalProgressControl is switched on before the progress is
                                // set.
                                externalProgressControl = true
                                this.progress = progress
                            }
                    }
                }
                is TimbreVoiceCloneItem -> {
                    val originKey = buildVoiceCloneKey(
                        characterId = current.id,
                        timbreId = item.timbreId,
                        audioUrl = item.originalAudioUrl,
                        segment = "origin",
                    )
                    val cloneKey = buildVoiceCloneKey(
                        characterId = current.id,
                        timbreId = item.timbreId,
                        audioUrl = item.audioUrl,
                        segment = "clone",
                    )
                    val originMatched = originKey.isNotBlank() && originKey == currentKey
                    val originUrlMatched = item.originalAudioUrl.isNotBlank() && item.originalAudioUrl == currentUrl
                    val cloneMatched = cloneKey.isNotBlank() && cloneKey == currentKey
                    val cloneUrlMatched = item.audioUrl.isNotBlank() && item.audioUrl == currentUrl
                    when {
                        // The origin segment is checked first, so if both segments match, only the
                        // origin waveform moves.
                        originMatched || originUrlMatched -> {
                            child.findViewById<MSKWaveFormProgressView>(R.id.waveOrigin)
                                ?.apply {
                                    externalProgressControl = true
                                    this.progress = progress
                                }
                        }
                        cloneMatched || cloneUrlMatched -> {
                            child.findViewById<MSKWaveFormProgressView>(R.id.waveClone)
                                ?.apply {
                                    externalProgressControl = true
                                    this.progress = progress
                                }
                        }
                    }
                }
            }
        }
        BlockTracer2.exit(9272)
    }

    /** 首次恢复只设置状态栏与曝光标记，之后的恢复会刷新官方角色详情。 */
    override fun onResume(){
        BlockTracer2.enter(9240)
        super.onResume()
        // Status bar styling is reapplied on every resume.
        activity?.let { hostActivity ->
            StatusBarUtils.makeStatusBarTransparent(hostActivity)
            StatusBarUtils.setActivityLightStatusBar(hostActivity)
        }
        // Runs on every resume, the first included, so exposure is reported or deferred each time
        // the page comes back.
        markReloadNeeded()
        // The first resume stops here because onViewCreated has already started a load.
        if (firstResumeDone.not()) {
            firstResumeDone = true
            BlockTracer2.exit(9240)
            return
        }
        refreshCharacterIfOfficial()
        BlockTracer2.exit(9240)
    }

    override fun onStart() {
        BlockTracer2.enter(9241)
        super.onStart()
        // The fragment listens only between onStart and onStop. This refresh picks up playback
        // changes made while the page was stopped.
        AudioPlayer.addListener(this)
        refreshPlaybackState()
        BlockTracer2.exit(9241)
    }

    override fun onStop(){
        BlockTracer2.enter(9242)
        AudioPlayer.removeListener(this)
        super.onStop()
        BlockTracer2.exit(9242)
    }

    /** 解绑监听、关闭弹窗并释放布局。 */
    override fun onDestroyView(){
        BlockTracer2.enter(9284)
        // This repeats the listener removal from onStop. Popups are dismissed and their fields
        // cleared before the binding is dropped.
        AudioPlayer.removeListener(this)
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        stickyMorePopup?.dismiss()
        stickyMorePopup = null
        readingPopup?.dismiss()
        readingPopup = null
        _binding = null
        BlockTracer2.exit(9284)
    }

    /** 官方角色收藏状态变化时同步到当前页。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCharacterFavoriteStateChanged(event: CharacterFavoriteEvent){
        BlockTracer2.enter(9239)
        val current = viewModel.currentDetail() ?: run {
            BlockTracer2.exit(9239)
            return
        }
        // Applied only to an official character with the same id. Other events, or a missing
        // detail, are ignored.
        if (!current.isOfficial || current.id != event.id) {
            BlockTracer2.exit(9239)
            return
        }
        viewModel.updateFavorite(event.favorite)
        BlockTracer2.exit(9239)
    }

    /** 当前非官方角色被修改后重新加载详情。 */
    @Subscribe(priority = -1, threadMode = ThreadMode.POSTING)
    fun onModifyCharacterSuccessEventBus(event: ModifyCharacterEvent){
        // Priority −1 delivers this after subscribers with the default priority 0. POSTING runs it
        // on the thread that posted the event.
        BlockTracer2.enter(9238)
        val exitReady = (viewModel.currentDetail()) ?: run{
            BlockTracer2.exit(9238)
            return
        }
        // Only user characters with a positive id reload, and only for an event about that id. The
        // reload does not force a refresh.
        if (exitReady.id <= 0L || exitReady.isOfficial) {
            BlockTracer2.exit(9238)
            return
        }
        if (event.id != exitReady.id) {
            BlockTracer2.exit(9238)
            return
        }
        viewModel.loadCharacter(exitReady.id, exitReady.isOfficial, false, true)
        BlockTracer2.exit(9238)
    }
}
