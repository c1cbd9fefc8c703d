/*
 * Shows a full-height bottom dialog where the user picks a target app and a delay, turns a
 * countdown voice on or off, and then sends the audio named in the arguments. On send, it starts
 * the playback service with those choices and launches the chosen app. The selection fields are
 * read directly by two inner adapters, and every change rebinds all rows. A session flag set once
 * the service has started becomes a paused-in-background flag in onPause. The next onResume stops
 * the service, so coming back to the dialog ends the share session.
 */
package com.ralrotec.ivoice.common.view.dialog

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.share.AppRouter
import app.ui.binding2.ShareVoiceMsgDialogBinding
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.lzlogan.Logz
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 分享语音消息弹窗
 *
 * 用户确认后拉起目标应用，倒计时语音与目标语音由前台服务播放。
 */
class ShareVoiceMsgDialog : DialogFragment() {

    private var _binding: ShareVoiceMsgDialogBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView, because _binding is set to null in
     * onDestroyView and the !! then throws.
     */
    private val binding get() = _binding!!

    private var selectedPlatform: ShareVoicePlatform = ShareVoicePlatform.WECHAT
    /**
     * Picks the first option whose seconds equal 5; first throws NoSuchElementException if no such
     * option exists when the dialog is constructed.
     */
    private var selectedDelay: ShareDelayOption =
        CountdownAudios.delayOptions.first { it.seconds == 5 }
    private var countdownEnabled: Boolean = true

    /**
     * Set to true just before the service starts and cleared after startActivity or on failure;
     * while it is true, onSendClicked ignores clicks.
     */
    private var sending = false

    /**
     * 是否已请求前台服务播放。
     * 为 true 时 onPause 记录进入后台，回到本页时在 onResume 调用 [ShareVoicePlaybackService.stop] 收口。
     */
    private var sessionActive = false

    /**
     * 标记最近一次 onPause 是否处于"前台服务播放会话活跃"的状态。
     * 用于在 onResume 时判断是否需要停止分享会话。
     */
    private var pausedInBackground = false

    private lateinit var platformAdapter: PlatformAdapter
    private lateinit var delayAdapter: DelayAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the Dialog is created, which is why it sits in onCreate
        // rather than in the view callbacks.
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShareVoiceMsgDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each adapter calls back into a selection handler, which stores the choice and rebinds
        // the list so the highlight moves.
        platformAdapter = PlatformAdapter { platform -> onPlatformSelected(platform) }
        delayAdapter = DelayAdapter { delay -> onDelaySelected(delay) }
        binding.rvSharePlatform.adapter = platformAdapter
        binding.rvShareDelayTime.adapter = delayAdapter

        // Each list gets its own decoration that insets only the first item, keeping the leading
        // edge aligned with the rest of the page.
        binding.rvSharePlatform.addItemDecoration(SpaceItemDecoration(requireContext()))
        binding.rvShareDelayTime.addItemDecoration(SpaceItemDecoration(requireContext()))


        trackPageOpen()
        // The switch is checked before its listener is attached, so this initial state does not go
        // through onCountdownToggled; it matches the field's default of true.
        binding.switchCountDownVoice.isChecked = true

        binding.switchCountDownVoice.setOnCheckedChangeListener { _, isChecked ->
            onCountdownToggled(isChecked)
        }
        binding.viewBack.setDebouncedClickListener { onBackClicked(it) }
        binding.llUseGuide.setDebouncedClickListener { onUseGuideClicked(it) }
        binding.llToSend.setDebouncedClickListener { onSendClicked(it) }
    }

    override fun onStart() {
        super.onStart()
        // In onStart the dialog window exists and has its content, so the full-screen size and
        // bottom gravity set here take effect; nothing happens if there is no dialog.
        dialog?.window?.let {
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.attributes = it.attributes.apply { gravity = Gravity.BOTTOM }
        }
    }

    private fun trackPageOpen() {
        // getLong returns 0 for a missing key, and the elvis covers arguments being null, so every
        // id falls back to 0 here.
        val workId = arguments?.getLong("work_id") ?: 0L
        val timbreId = arguments?.getLong("timbre_id") ?: 0L
        val characterId = arguments?.getLong("character_id") ?: 0L
        val source = arguments?.getString("source")
        EventTracker.trackVoiceShare(workId, timbreId, characterId, source)
    }

    private fun onUseGuideClicked(view: View) {
        EventTracker.trackAppClick(
            "AC2026072714",
            "语音分享页",
            "使用教程"
        )

        // Runs in the view lifecycle scope, so the job is cancelled if the view is destroyed while
        // the URL is still being fetched.
        viewLifecycleOwner.lifecycleScope.launch {
            // 获取地址后需再次确认弹窗仍在前台显示，才执行跳转
            runCatching {
                val tutorialShareTutorialJumpUrl =
                    ServiceConfig.getCharacterDetailShareTutorialJumpUrl()

                withContext(Dispatchers.Main) {
                    // The URL is opened only if the fragment is still attached, resumed and
                    // showing after the fetch; otherwise the result is dropped silently, and a
                    // null or empty URL is also ignored.
                    if (isAdded && !isDetached && !isRemoving && lifecycle.currentState.isAtLeast(
                            Lifecycle.State.RESUMED
                        ) && dialog?.isShowing == true
                    ) {
                        if (tutorialShareTutorialJumpUrl.isNullOrEmpty()) {
                            return@withContext
                        }
                        Logz.tag(TAG)
                            .i("使用教程跳转:$tutorialShareTutorialJumpUrl")
                        AppRouter.openScheme(requireContext(), tutorialShareTutorialJumpUrl)
                    }
                }
            }.onFailure {
                // Any failure from the fetch or the routing call is caught by runCatching and only
                // logged, so the dialog stays open.
                Logz.tag(TAG).e("使用教程跳转失败", it)
            }
        }
    }

    private fun onBackClicked(view: View) {

        dismiss()
    }

    private fun onSendClicked(view: View) {
        // This is a second guard on top of the debounced listener. Combined with the sending flag,
        // it stops a double tap from starting two services.
        val isFastClick = FastClickGuard.isFastDoubleClick(view)
        if (isFastClick || sending) {
            Logz.tag(TAG)
                .d("忽略分享点击: fastClick=$isFastClick, sendInFlight=$sending")
            return
        }
        Logz.tag(TAG)
            .d("开始分享: platform=${selectedPlatform.label}, delay=${selectedDelay.seconds}s, countdown=$countdownEnabled")
        trackSendClick()
        launchTargetApp()
    }

    private fun trackSendClick() {
        val workId = arguments?.getLong("work_id") ?: 0L
        val timbreId = arguments?.getLong("timbre_id") ?: 0L
        val characterId = arguments?.getLong("character_id") ?: 0L
        // The switch state is reported as the strings 开 and 关. Ids are sent only when they are
        // positive, so the default 0 is reported as null.
        val isCountdownOn = if (countdownEnabled) "开" else "关"

        EventTracker.trackAppClick(
            buttonId = "AC2026072713",
            pageName = "语音分享页",
            buttonContent = "去发送",
            switchClick = selectedPlatform.label,
            timbreId = if (timbreId > 0L) timbreId.toString() else null,
            workId = if (workId > 0L) workId.toString() else null,
            characterId = if (characterId > 0L) characterId.toString() else null,
            switchStatus = isCountdownOn,
            clickDuration = selectedDelay.seconds
        )
    }

    private fun trackShareResult(success: Boolean) {
        EventTracker.trackResultBack(
            resultId = "RB2026072702",
            resultName = "分享音频结果",
            inputContent = selectedPlatform.label,
            resultText = if (success) "成功" else "失败"
        )
    }

    /**
     * 拉起目标应用，并通过 [ShareVoicePlaybackService.start] 交由前台服务播放语音。
     */
    private fun launchTargetApp() {
        // orEmpty covers both missing arguments and a missing key. A blank URL shows a toast and
        // returns before any result is tracked.
        val audioUrl = arguments?.getString(ARG_AUDIO_URL).orEmpty()
        if (audioUrl.isBlank()) {
            Logz.tag(TAG).w("分享失败: 音频地址为空")
            ToastUtils.showShortSafe(
                requireContext(),
                getString(R.string.text_share_voice_msg_invalid_audio)
            )
            return
        }

        // This returns null when the package has no launchable activity for this app, for example
        // when it is not installed. That case is tracked as a failed share.
        val launchIntent =
            requireContext().packageManager.getLaunchIntentForPackage(selectedPlatform.packageName)

        if (launchIntent == null) {
            Logz.tag(TAG)
                .w("分享失败: 未安装 ${selectedPlatform.label} (${selectedPlatform.packageName})")
            trackShareResult(success = false)
            ToastUtils.showShortSafe(
                requireContext(),
                getString(R.string.text_share_voice_msg_app_not_installed, selectedPlatform.label)
            )
            return
        }
        try {
            // The service is started before the target app is launched, so playback is already
            // scheduled when that app comes to the front.
            sending = true

            Logz.tag(TAG).d("拉起目标应用: ${selectedPlatform.packageName}")

            //交给service去播目标语音
            ShareVoicePlaybackService.start(
                requireContext(),
                audioUrl,
                selectedDelay.seconds,
                countdownEnabled
            )
            // sessionActive is set only after start returns, so a throwing start leaves it false.
            // The catch block still calls stop to clean up.
            sessionActive = true

            Logz.tag(TAG)
                .i("已请求前台服务播放: platform=${selectedPlatform.label}, delay=${selectedDelay.seconds}s, countdown=$countdownEnabled, targetLength=${audioUrl.length}")

            // If startActivity throws, control moves to the catch block. There the flags are reset
            // and the service that was just started is stopped.
            startActivity(launchIntent)
            sending = false

            Logz.tag(TAG)
                .d("目标应用已拉起，前台服务播放已排期")

            trackShareResult(success = true)
        } catch (e: Exception) {
            sending = false
            sessionActive = false
            ShareVoicePlaybackService.stop(requireContext())
            Logz.tag(TAG).e("分享失败: 无法拉起 ${selectedPlatform.label}", e)
            trackShareResult(success = false)
            ToastUtils.showShortSafe(
                requireContext(),
                getString(R.string.text_share_voice_msg_open_app_failed, selectedPlatform.label)
            )
        }
    }

    /**
     * 从目标应用返回本页时立即停掉前台服务。
     */
    private fun onReturnFromTargetApp() {
        Logz.tag(TAG).i("从目标应用返回，停止分享会话: active=$sessionActive")
        // Stops the service whether or not the countdown or audio has finished playing.
        ShareVoicePlaybackService.stop(requireContext())
        sessionActive = false
        sending = false
    }

    override fun onPause() {
        // Launching the target app pauses this fragment. Recording the pause only while a session
        // is active means ordinary pauses do not stop anything on resume.
        if (sessionActive) {
            pausedInBackground = true
            Logz.tag(TAG).d("分享会话进入后台，等待恢复后停止")
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (pausedInBackground) {
            // The flag is cleared before stopping, so a later resume without a new session does
            // not call stop again.
            pausedInBackground = false
            Logz.tag(TAG).d("从目标应用返回，停止分享会话")
            onReturnFromTargetApp()

        }
    }

    private fun onPlatformSelected(platform: ShareVoicePlatform) {
        selectedPlatform = platform
        Logz.tag(TAG).d("分享平台已选择: ${platform.label}")
        // Every row is rebound, so the old and new selections both redraw; for example, tapping
        // the second platform clears the first row's highlight.
        platformAdapter.notifyDataSetChanged()
    }

    private fun onDelaySelected(delay: ShareDelayOption) {
        selectedDelay = delay
        Logz.tag(TAG).d("分享延迟已选择: ${delay.seconds}s")
        delayAdapter.notifyDataSetChanged()
    }

    private fun onCountdownToggled(enabled: Boolean) {
        countdownEnabled = enabled
        Logz.tag(TAG).d("倒计时语音开关: enabled=$enabled")
    }

    override fun onDestroyView() {
        Logz.tag(TAG).d("分享弹窗销毁")
        // The views are released here, but the fragment itself can outlive them.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Declared as an inner class so that binding can read selectedPlatform from the dialog without
     * a copy.
     */
    private inner class PlatformAdapter(
        private val onClick: (ShareVoicePlatform) -> Unit
    ) : RecyclerView.Adapter<PlatformAdapter.PlatformViewHolder>() {

        inner class PlatformViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.ivPlatformIcon)
            val label: TextView = view.findViewById(R.id.tvPlatform)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlatformViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_share_voice_msg_platform, parent, false)
            return PlatformViewHolder(view)
        }

        override fun onBindViewHolder(holder: PlatformViewHolder, position: Int) {
            val item = CountdownAudios.platforms[position]
            // Selection is decided by equality with the dialog's current field, so a row redraws
            // correctly only after notifyDataSetChanged.
            val isSelected = item == selectedPlatform
            holder.itemView.background = ContextCompat.getDrawable(
                holder.itemView.context,
                if (isSelected) R.drawable.bg_share_voice_msg_selected else R.drawable.bg_share_voice_msg_unselected
            )
            holder.label.text = item.label
            holder.label.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    if (isSelected) R.color.color_081c52 else R.color.color_081c52_50
                )
            )
            holder.icon.setImageResource(ShareVoicePlatformIcons.getShareVoiceIcon(item))
            // The listener is set again on every bind so that it captures the item for this
            // position; recycled views do not keep a stale platform.
            holder.itemView.setDebouncedClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = CountdownAudios.platforms.size
    }

    private inner class DelayAdapter(
        private val onClick: (ShareDelayOption) -> Unit
    ) : RecyclerView.Adapter<DelayAdapter.DelayViewHolder>() {

        inner class DelayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The item layout's root view must itself be a TextView; otherwise this cast throws
             * ClassCastException.
             */
            val label: TextView = view as TextView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DelayViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_share_voice_msg_delay_time, parent, false)
            return DelayViewHolder(view)
        }

        override fun onBindViewHolder(holder: DelayViewHolder, position: Int) {
            val item = CountdownAudios.delayOptions[position]
            val isSelected = item == selectedDelay
            holder.label.text = item.label
            holder.label.background = ContextCompat.getDrawable(
                holder.label.context,
                if (isSelected) R.drawable.bg_share_voice_msg_delay_time_selected else R.drawable.bg_share_voice_msg_delay_time_unselected
            )
            holder.label.setTextColor(
                ContextCompat.getColor(
                    holder.label.context,
                    if (isSelected) R.color.color_msk_main else R.color.color_081c52_50
                )
            )
            holder.label.setDebouncedClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = CountdownAudios.delayOptions.size
    }

    class SpaceItemDecoration(
        context: Context,
    ) : RecyclerView.ItemDecoration() {
        /**
         * Converts 16dp to pixels once, truncating the result: a density of 3.0 gives 48px, and
         * 2.625 gives 42px.
         */
        private val leftOffset = context.resources.displayMetrics.let { (16 * it.density).toInt() }
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Views with no adapter position return -1 and get no inset. Only position 0 receives
            // a left offset; all other sides stay at zero.
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.left = leftOffset
            }
        }
    }

    companion object {
        private const val TAG = "ShareVoiceMsgDialog"
        private const val ARG_AUDIO_URL = "audio_url"
        /**
         * These keys must match the string literals read in trackPageOpen and trackSendClick,
         * which use the same values directly.
         */
        private const val ARG_WORK_ID = "work_id"
        private const val ARG_TIMBRE_ID = "timbre_id"
        private const val ARG_CHARACTER_ID = "character_id"
        private const val ARG_SOURCE = "source"

        /**
         * This is the way to pass the arguments that launchTargetApp and the tracking methods
         * read. A null source is stored as null, and it reaches the page-open event as null.
         */
        fun newInstance(
            audioUrl: String,
            workId: Long = 0,
            timbreId: Long = 0,
            characterId: Long = 0,
            source: String? = null
        ): ShareVoiceMsgDialog {
            return ShareVoiceMsgDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_AUDIO_URL, audioUrl)
                    putLong(ARG_WORK_ID, workId)
                    putLong(ARG_TIMBRE_ID, timbreId)
                    putLong(ARG_CHARACTER_ID, characterId)
                    putString(ARG_SOURCE, source)
                }
            }
        }
    }
}
