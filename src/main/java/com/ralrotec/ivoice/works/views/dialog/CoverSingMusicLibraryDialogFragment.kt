/*
 * Shows a full-screen dialog, anchored to the bottom, where the user picks a song from a library
 * split into categories. onViewCreated reads the arguments (apply type, filters, category to open
 * first, song in use) and asks the view model for the categories. When songListState emits
 * SUCCESS, setupPager builds one page per category and a custom tab for each. A song tap reaches
 * onSongSelected, which sends a fragment result if a request key was given, calls the optional
 * listener and dismisses. Double taps on the title or a tab scroll the current page to the top,
 * and ApplyTracker is told of each tab change.
 */
package com.ralrotec.ivoice.works.views.dialog

import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.click.ClickReporter
import app.share.AppRouter
import app.ui.binding3.CoverSongLibraryDialogBinding
import app.works.adapter.CoverSingPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.ApplyTracker
import com.ralrotec.ivoice.works.viewmodel.CoverSingMusicLibraryViewModel
import copywriting.SongBean
import copywriting.SongTypeBean
import copywriting.SongTypeListBean
import kotlinx.coroutines.launch

class CoverSingMusicLibraryDialogFragment : DialogFragment() {
    private lateinit var binding: CoverSongLibraryDialogBinding
    /**
     * Lazy, so the view model is created on first use from onViewCreated; ViewModelProvider(this)
     * scopes it to this fragment.
     */
    private val viewModel by lazy { createViewModel() }
    /**
     * Stays null until the first successful category load, and scrollToTop does nothing while it
     * is null.
     */
    private var pagerAdapter: CoverSingPagerAdapter? = null
    private var listener: ((SongBean) -> Unit)? = null
    /**
     * Id of the category to open first. It is 0 when absent, and findSongIndex then falls back to
     * the first tab unless a category has id 0.
     */
    private var tagId = 0L
    private var applyType = SongApplyTypeEnum.MUSIC
    private var shortSongOnly = false
    private var subtitleEffectOnly = false
    private var usingSongId = 0L
    /**
     * Position last reported to ApplyTracker. It starts as null, so the first report always goes
     * through.
     */
    private var lastTabPosition: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog theme must be set before the dialog is created, which is why this runs in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CoverSongLibraryDialogBinding.inflate(inflater, container, false);
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments leave the defaults: tag 0, both filters false, song in use 0.
        // applyType comes from fromValue with a string that may be null.
        tagId = arguments?.getLong(KEY_TAG_ID) ?: 0L
        applyType = SongApplyTypeEnum.fromValue(arguments?.getString(KEY_APPLY_TYPE))
        shortSongOnly = arguments?.getBoolean(KEY_SHORT_SONG_ONLY) ?: false
        subtitleEffectOnly = arguments?.getBoolean(KEY_SUBTITLE_EFFECT_ONLY) ?: false
        usingSongId = arguments?.getLong(KEY_USING_SONG_ID) ?: 0L
        binding.let {
            it.tvTitle.text = getTitleText()
            // updateRequestIcon reads applyType, so it must run after the arguments above are
            // read.
            updateRequestIcon()
        }
        dialog?.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            window.setLayout(MATCH_PARENT, MATCH_PARENT)
            window.attributes = params
        }
        initListeners()
        observeData()
        // The categories come back through songListState, which observeData has already begun
        // collecting.
        viewModel.getSongLibraryCategory(applyType, shortSongOnly, subtitleEffectOnly)
    }

    /** The page name the song pages report their clicks under. */
    val titleOverride: String? get() = getSourcePage()

    /**
     * Returns a fixed page name only in subtitle-effect mode and null in every other case.
     */
    fun getSourcePage(): String? {
        return if (subtitleEffectOnly) "\u7279\u6548\u6a21\u677f\u8be6\u60c5\u9875" else null
    }

    /**
     * Subtitle-effect mode is checked first, so a DUBBING dialog opened with subtitleEffectOnly
     * still gets the subtitle-effect title.
     */
    private fun getTitleText(): String {
        return if (subtitleEffectOnly) {
            getString(R.string.text_works_coversingmusiclibrarydialogfragment_text_002)
        } else if (applyType == SongApplyTypeEnum.DUBBING) {
            getString(R.string.text_works_coversingmusiclibrarydialogfragment_text_001)
        } else {
            getString(R.string.text_works_dialog_fragmen_cover_song_library_text_001)
        }
    }

    /**
     * DUBBING gets its own drawable on an 86dp by 32dp button, and other types get 72dp by 32dp.
     * The layout params are assigned back so the new size takes effect.
     */
    private fun updateRequestIcon() {
        val res = if (applyType == SongApplyTypeEnum.DUBBING) {
            R.drawable.icon_cover_request_resource_dubbing
        } else {
            R.drawable.icon_cover_request_resource
        }
        val width = if (applyType == SongApplyTypeEnum.DUBBING) 86 else 72
        binding.ivRequestRes.let { view ->
            val params = view.layoutParams
            params.width = CommonUtils.viewDpToPxInt(view, width)
            params.height = CommonUtils.viewDpToPxInt(view, 32)
            view.layoutParams = params
            view.setBackgroundResource(res)
        }

    }

    private fun initListeners() {
        binding.viewBack.setOnClickListener { onCloseClick(it) }
        binding.slRequestRes.setOnClickListener { onFeedbackClick(it) }
        initGestureDetector()
    }

    private fun createViewModel() =
        ViewModelProvider(this)[CoverSingMusicLibraryViewModel::class.java]

    /**
     * Only SUCCESS is handled. Other statuses leave the screen as it is, and a SUCCESS whose data
     * is not a SongTypeListBean, or whose list is null, builds nothing.
     */
    private fun observeData() {
        bindFlow(this, viewModel.songListState) { res ->
            when (res.status) {
                RepStatus.SUCCESS -> {
                    (res.data as? SongTypeListBean)?.list?.let(::setupPager)
                }
                else -> {
                }
            }
        }


    }

    // Runs the block only while the fragment is attached to a context.
    private inline fun safeRunUi(block: () -> Unit) {
        if (isAdded && context != null) {
            block()
        }
    }

    private fun setupPager(list: List<SongTypeBean>) {
        safeRunUi {
            // runCatching discards any exception thrown while wiring the pager, and the steps
            // already done stay in place.
            runCatching {
                pagerAdapter = CoverSingPagerAdapter(childFragmentManager, list, applyType, usingSongId)
                pagerAdapter?.setSongClickListener(::onSongSelected)
                binding.viewPaperSong.adapter = pagerAdapter
                binding.viewPaperSong.offscreenPageLimit = 1
                // A single category hides the tab strip. For example, a list of size 1 gives GONE
                // and a list of size 2 gives VISIBLE.
                binding.tabLayoutSong.visibility =
                    if (list.size <= 1) View.GONE else View.VISIBLE
                val idx = findSongIndex(list, tagId)
                // setupWithViewPager creates the tabs from the adapter. The custom views are added
                // afterwards in initTabs, which is posted so that the tabs exist when it runs.
                binding.tabLayoutSong.setupWithViewPager(binding.viewPaperSong)
                binding.tabLayoutSong.post {
                    initTabs(list, idx)
                }
                // This listener is added before the posted initTabs runs, so the pager move made
                // there already reaches onTabSelected.
                binding.tabLayoutSong.addOnTabSelectedListener(object :
                    TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        safeRunUi {
                            viewModel.updateScrollPosition(tab.position)
                            styleTab(tab, true)
                            trackTabSelected(tab)
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        safeRunUi { styleTab(tab, false) }
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {}
                })
            }
        }
    }

    /**
     * Gives each tab its custom title view and styles only the tab at idx as selected; a position
     * without a tab is skipped. It then scrolls the pager smoothly to idx.
     */
    private fun initTabs(list: List<SongTypeBean>, idx: Int) {
        safeRunUi {
            val loop = list.size
            for (i in 0 until loop) {
                val tab =
                    binding.tabLayoutSong.getTabAt(i) ?: continue
                tab.setCustomView(R.layout.view_item_generate_cover_song_type)
                val tvTitle = tab.customView?.findViewById<MediumTextView>(R.id.tvTitle)
                tvTitle?.text = list[i].name
                styleTab(tab, idx == i)
                initTabGestures(tab, i)
            }
            binding.viewPaperSong.setCurrentItem(idx, true)
            // For idx 0 the selection is tracked here. Other indices are reported by onTabSelected
            // when the pager moves.
            if (idx == 0) {
                binding.tabLayoutSong.getTabAt(idx)
                    ?.let { trackTabSelected(it) }
            }
        }

    }

    /**
     * Returns quietly when the tab has no custom title or the fragment has no context.
     */
    private fun styleTab(tab: TabLayout.Tab, selected: Boolean) {
        val tvTab = tab.customView?.findViewById<MediumTextView>(R.id.tvTitle) ?: return
        val ctx = context ?: return
        if (selected) {
            tvTab.setBackgroundResource(R.drawable.bg_shape_radius_12_solid_d3dcfd)
            tvTab.setTextColor(ContextCompat.getColor(ctx, R.color.color_deep_blue))
        } else {
            tvTab.setBackgroundResource(R.drawable.bg_ffffff_corners_12dp_05dp_eaf0fa)
            tvTab.setTextColor(ContextCompat.getColor(ctx, R.color.color_44597b))
        }
    }

    private fun initGestureDetector() {
        val ctx = context ?: return
        val gd = GestureDetectorCompat(
            ctx,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    scrollToTop()
                    return true
                }
            }
        )
        // Returning true consumes every touch on the title, so a double tap is its only gesture.
        binding.tvTitle.setOnTouchListener { _, event ->
            gd.onTouchEvent(event)
            true
        }
    }

    /**
     * The custom view consumes all touches, so a single tap must select the tab itself. A double
     * tap goes through selectPage, which scrolls to the top when that page is already showing.
     */
    private fun initTabGestures(tab: TabLayout.Tab, position: Int) {
        val v = tab.customView ?: return
        val ctx = context ?: return
        val gd = GestureDetectorCompat(
            ctx,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    binding.tabLayoutSong.selectTab(tab)
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    selectPage(position)
                    return true
                }
            }
        )
        v.setOnTouchListener { _, event ->
            gd.onTouchEvent(event)
            true
        }
    }

    private fun trackTabSelected(tab: TabLayout.Tab) {
        // A position equal to the last one reported is skipped. For example, if initTabs tracks
        // tab 0 and onTabSelected then fires for 0, only one report is made.
        if (lastTabPosition == tab.position) return
        val tvTab = tab.customView?.findViewById<MediumTextView>(R.id.tvTitle) ?: return
        lastTabPosition = tab.position
        ApplyTracker.trackLibraryClick(tvTab.text.toString(), applyType)
    }

    /**
     * If the page is already showing, its list scrolls to the top. Otherwise the pager switches,
     * and the scroll is posted so it runs after the page change.
     */
    private fun selectPage(position: Int) {
        safeRunUi {
            if (binding.viewPaperSong.currentItem == position) {
                scrollToTop()
            } else {
                binding.viewPaperSong.currentItem = position
                binding.tabLayoutSong.post {
                    scrollAfterPageChange()
                }
            }
        }

    }

    private fun scrollAfterPageChange() {
        safeRunUi {
            scrollToTop()
        }
    }

    /**
     * A result bundle is sent only when newInstance got a request key, and null song strings
     * become empty strings. Either way, the listener is called and the dialog is dismissed.
     */
    private fun onSongSelected(song: SongBean) {
        arguments?.getString(KEY_RESULT_REQUEST)?.let { req ->
            val bundle = Bundle()
            bundle.putLong(RESULT_SONG_ID, song.id)
            bundle.putString(RESULT_SONG_NAME, song.songName.orEmpty())
            bundle.putString(RESULT_SINGER_NAME, song.singerName.orEmpty())
            bundle.putString(RESULT_COVER_URL, song.coverUrl.orEmpty())
            bundle.putString(RESULT_SONG_URL, song.songUrl.orEmpty())
            parentFragmentManager.setFragmentResult(req, bundle)
        }
        listener?.invoke(song)
        dismiss()
    }

    /**
     * Asks the adapter for the fragment at the current pager position. Nothing happens when there
     * is no adapter or no fragment at that position.
     */
    private fun scrollToTop() {
        safeRunUi {
            val adapter = pagerAdapter ?: return
            val position = binding.viewPaperSong.currentItem
            adapter.getFragment(position)?.scrollToTop()
        }

    }

    /**
     * Linear search by category id that returns the first match. For example, id 5 in a list with
     * ids [3, 5] gives 1, and an id that is absent gives 0.
     */
    private fun findSongIndex(list: List<SongTypeBean>, id: Long): Int {
        for (i in 0 until list.size) {
            if (list[i].id == id) return i
        }
        return 0

    }

    /**
     * The callback is held only in a field and is not in the arguments, so a fragment that is
     * recreated starts with no listener.
     */
    fun setSongSelectedListener(callback: (SongBean) -> Unit) {
        listener = callback
    }

    /**
     * The pending view is set before dismiss and reported after it, so the click is tied to the
     * close button.
     */
    private fun onCloseClick(view: View) {
        ClickReporter.setPendingView(view)
        dismiss()
        ClickReporter.reportPendingClick(0)
    }

    /**
     * The route lookup runs in the view lifecycle's scope and falls back to DEFAULT_REQUEST_URL
     * when the configured value is blank. The click is reported at once, without waiting for the
     * URL to open.
     */
    private fun onFeedbackClick(view: View) {
        ClickReporter.setPendingView(view)
        viewLifecycleOwner.lifecycleScope.launch {
            val url =
                ServiceConfig.getBtnRoute().requestSong.ifBlank { DEFAULT_REQUEST_URL }
            AppRouter.openUrl(view.context, url)
        }
        ClickReporter.reportPendingClick(0)
    }

    companion object {
        private const val DEFAULT_REQUEST_URL = "https://forms.example/share/base/form/FORM_ID"
        const val KEY_RESULT_REQUEST = "key_result_request"
        const val KEY_TAG_ID = "key_tag_id"
        const val KEY_APPLY_TYPE = "key_apply_type"
        private const val KEY_SHORT_SONG_ONLY = "key_short_song_only"
        private const val KEY_SUBTITLE_EFFECT_ONLY = "key_subtitle_effect_only"
        private const val KEY_USING_SONG_ID = "key_using_song_id"
        const val RESULT_SONG_ID = "result_song_id"
        const val RESULT_SONG_NAME = "result_song_name"
        const val RESULT_SINGER_NAME = "result_singer_name"
        const val RESULT_COVER_URL = "result_cover_url"
        const val RESULT_SONG_URL = "result_song_url"

        /**
         * A null tagId is stored as 0, which opens the first tab unless a category has id 0. The
         * request key is stored only when it is non-null, and without it onSongSelected sends no
         * fragment result.
         */
        fun newInstance(
            tagId: Long?,
            applyType: SongApplyTypeEnum,
            resultRequest: String? = null,
            shortSongOnly: Boolean = false,
            subtitleEffectOnly: Boolean = false,
            usingSongId: Long = 0L,
        ): CoverSingMusicLibraryDialogFragment {
            val args = Bundle()
            val fragment = CoverSingMusicLibraryDialogFragment()
            args.putLong(KEY_TAG_ID, tagId ?: 0L)
            args.putString(KEY_APPLY_TYPE, applyType.value)
            resultRequest?.let { args.putString(KEY_RESULT_REQUEST, it) }
            args.putBoolean(KEY_SHORT_SONG_ONLY, shortSongOnly)
            args.putBoolean(KEY_SUBTITLE_EFFECT_ONLY, subtitleEffectOnly)
            args.putLong(KEY_USING_SONG_ID, usingSongId)
            fragment.arguments = args
            return fragment
        }

        /**
         * The subtitle effect page's form: the songs a subtitle effect fits (the ones with vocals),
         * the page's chosen song marked. No activity is needed: the page shows the dialog itself.
         */
        fun newInstance(
            activity: androidx.fragment.app.FragmentActivity?,
            applyType: SongApplyTypeEnum,
            withVocal: Boolean,
            selectedMusicId: Long
        ): CoverSingMusicLibraryDialogFragment =
            newInstance(null, applyType, subtitleEffectOnly = withVocal, usingSongId = selectedMusicId)
    }
}
