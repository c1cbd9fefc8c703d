/*
 * Shows a character recommendation screen where characters are split across three auto-scrolling
 * columns, and tapping a card previews its voice. onCreate wires the columns to a shared adapter
 * setup, requests data and observes the favorite-characters flow. A success fills the columns and
 * queues the carousel, and a failure shows a retry tip. The carousel is a self-reposting
 * main-thread runnable that skips any column the user is touching, using the flinging set and
 * pendingRemovals. Lifecycle callbacks stop it on pause and destroy, and the use button opens the
 * chosen character's detail page and closes this screen.
 */
package com.ralrotec.ivoice.common.business.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.greenrobot.eventbus.EventBus
import app.click.ClickReporter
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.event.EventFlags
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.widget.FlingLimitedRecyclerView
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.ui.binding2.AttributionCreationBinding
import density.DensityUtils
import app.TimbreFeatureFacade
import app.audio.AudioPlayer
import app.common.ResourceUtils

class AttributionCharacterActivity : BaseActivity() {

    private var binding: AttributionCreationBinding? = null
    private var carouselRunnable: Runnable? = null
    private var staggerRunnable: Runnable? = null
    /**
     * Non-null once a card is bound; the use button requires selectedCharacter rather than this
     * id.
     */
    private var selectedCharacterId: Long? = null
    private var selectedCharacter: CharacterDetailModel? = null
    private var resumed = false
    /**
     * Set by the first card selection; after that, onResume no longer restarts the carousel.
     */
    private var dataLoaded = false

    private val dataManager: ICharacterDataManager? by lazy {
        TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager
    }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Nullable elements let the carousel query it directly with binding?.rvColumn… values, which
     * may be null.
     */
    private val flingingRecyclerViews = mutableSetOf<RecyclerView?>()
    /**
     * Holds at most one pending fling-clear runnable per column so a newer release replaces an
     * older one.
     */
    private val pendingRemovals = mutableMapOf<RecyclerView, Runnable>()

    private fun getAudioPlayer(): AudioPlayer = TimbreFeatureFacade.getTimbrePlayer()

    /**
     * One carousel tick is 0.8 dp converted to pixels, so at 50 ms per tick each column moves
     * about 16 dp per second.
     */
    private fun getCarouselStep(): Int {
        return DensityUtils.dpToPx(this, 0.8f)
    }
    /**
     * Shared by all three columns, keeping up to 15 recycled views of view type 0 so cards can
     * move between columns' caches.
     */
    private val recycledViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(0, 15)
    }

    private val selectionListener = object : GuideCallback {
        override fun getTargetId(): Long? = selectedCharacterId

        // Tapping the already selected card only pauses or stops playback, while tapping a
        // different card stops the carousel and plays its first timbre's preview. Preview only
        // plays when that URL is non-blank, and the selection is broadcast on EventBus in both
        // cases.
        override fun bindCharacter(model: CharacterDetailModel) {
            dataLoaded = true
            // Captured before setSelectedId overwrites the id, otherwise every tap would look like
            // a repeat tap.
            val isSameSelected = selectedCharacterId == model.id
            selectedCharacter = model
            setSelectedId(model.id)
            EventBus.getDefault().post(model)
            if (isSameSelected) {
                if (getAudioPlayer().isPlaying()) getAudioPlayer().pause() else getAudioPlayer().stop()
            } else {
                stopCarousel()
                model.timbres
                    ?.firstOrNull()
                    ?.previewAudioUrl
                    ?.takeIf { !it.isNullOrBlank() }
                    ?.let { getAudioPlayer().playAudio(this@AttributionCharacterActivity, it, "recommend_${model.id}") }
            }
        }
    }

    companion object {
        const val MAX_FLING_VELOCITY = 1500

        fun launch(context: Context) {
            context.startActivity(Intent(context, AttributionCharacterActivity::class.java))
        }
    }

    /**
     * The progress dialog shown here is dismissed by the first carousel tick on success or by the
     * failure branch of the observer.
     */
    private fun loadCharacters() {
        showProgressDialog("加载中...", true, null)
        dataManager?.refreshCharacters()
    }

    /**
     * While the latest load state is FAILED, the button retries loading instead of navigating.
     * With no selected card it does nothing. Otherwise it flags EventFlags as pending, opens the
     * detail page, records the click and finishes this screen.
     */
    private fun handleBackClick(view: View) {
        val repo = dataManager?.observeFavoriteCharacters()?.value
        if (repo?.status == RepStatus.FAILED) {
            loadCharacters()
            return
        }

        val item = selectedCharacter ?: return
        EventFlags.setPending(true)
        TimbreFeatureFacade.startTimbreDetailActivity(this, item)
        EventTracker.trackAppClick(
            pageId = "AC2026031013",
            pageName = "角色推荐页",
            eventName = "去使用",
            timbreId = selectedCharacter?.id?.toString(),
            timbreName = selectedCharacter?.name,
            immediate = true
        )
        finish()
    }

    /**
     * Each column gets its own adapter bound to the same selection listener, and animations are
     * disabled so carousel scrolling is not disturbed by item animations.
     */
    private fun setupRecycler(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = AttributionCharacterAdapter(selectionListener)
        recyclerView.setRecycledViewPool(recycledViewPool)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        attachListeners(recyclerView)
    }

    private fun setupColumns() {
        binding?.rvColumnLeft?.let { setupRecycler(it) }
        binding?.rvColumnCenter?.let { setupRecycler(it) }
        binding?.rvColumnRight?.let { setupRecycler(it) }
    }

    // While the user touches or drags a column, the carousel skips it.
    private fun attachListeners(recyclerView: RecyclerView) {
        recyclerView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> markFlinging(recyclerView)
                MotionEvent.ACTION_DOWN -> markFlinging(recyclerView)
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> scheduleClearFling(recyclerView)
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
            // clicks normally.
            false
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Covers drags that start without this touch listener having seen ACTION_DOWN.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    markFlinging(recyclerView)
                }
            }

        })
    }

    /**
     * Removes the column from both collections so the carousel resumes scrolling it on its next
     * tick.
     */
    private fun clearFlingState(recyclerView: RecyclerView) {
        flingingRecyclerViews.remove(recyclerView)
        pendingRemovals.remove(recyclerView)
    }

    private fun markFlinging(recyclerView: RecyclerView) {
        // Only FlingLimitedRecyclerView columns are ever paused. Other RecyclerViews are left to
        // the carousel.
        if (recyclerView !is FlingLimitedRecyclerView) return
        flingingRecyclerViews.add(recyclerView)
    }

    /**
     * Cancels any earlier pending clear for this column before posting a new one with zero delay,
     * so the column is released on the next main-loop pass after the finger lifts rather than
     * inside the current touch dispatch.
     */
    private fun scheduleClearFling(recyclerView: RecyclerView) {
        pendingRemovals[recyclerView]?.let { handler.removeCallbacks(it) }
        val removeRunnable = Runnable { clearFlingState(recyclerView) }
        pendingRemovals[recyclerView] = removeRunnable
        handler.postDelayed(
            removeRunnable,
            0L
        )
    }

    private fun applyCharacters(recyclerView: RecyclerView, list: List<CharacterDetailModel>) {
        (recyclerView.adapter as? AttributionCharacterAdapter)?.submitList(list, 3)
        if (list.isNotEmpty()) {
            (recyclerView.adapter as? AttributionCharacterAdapter)?.attachLoopScrollListener(recyclerView)
        }
    }

    /**
     * The use button icon switches only for a positive id, and nothing here switches it back.
     */
    private fun setSelectedId(q: Long?) {
        selectedCharacterId = q
        if (q != null && q > 0) {
            binding?.ivToUse?.setImageResource(R.drawable.icon_attribution_use)
        }
    }

    /**
     * Keeps the first element in front and drops later elements equal to it, leaving the rest in
     * order. For example, [A, B, A, C] becomes [A, B, C], and an empty list is returned unchanged.
     */
    private fun sortNewFirst(list: List<CharacterDetailModel>): List<CharacterDetailModel> {
        if (list.isEmpty()) return list
        val top = list.first()
        val rest = list.filter { it != top }
        return arrayListOf(top).apply { addAll(rest) }
    }

    /**
     * Defers the carousel start to the next main-loop pass and drops it if the activity has
     * finished or is no longer resumed by then. Calling this again replaces a not-yet-run start.
     */
    private fun scheduleStagger() {
        staggerRunnable?.let { handler.removeCallbacks(it) }
        staggerRunnable = Runnable {
            runCatching {
                staggerRunnable = null
                if (isFinishing || isDestroyed) return@Runnable
                if (!resumed) return@Runnable
                startCarousel()
            }
        }
        handler.post(staggerRunnable!!)
    }

    // Outer columns scroll one way and the center column the other, every 50 ms.
    private fun startCarousel() {
        carouselRunnable?.let { handler.removeCallbacks(it) }
        binding?.rvColumnLeft?.scrollBy(0, -getCarouselStep())
        binding?.rvColumnRight?.scrollBy(0, -getCarouselStep())
        binding?.rvColumnCenter?.scrollBy(0, getCarouselStep())
        carouselRunnable = object : Runnable {
            override fun run() {
                runCatching {
                    if (isFinishing || isDestroyed) return
                    if (!flingingRecyclerViews.contains(binding?.rvColumnLeft)) binding?.rvColumnLeft?.scrollBy(0, getCarouselStep())
                    if (!flingingRecyclerViews.contains(binding?.rvColumnRight)) binding?.rvColumnRight?.scrollBy(0, getCarouselStep())
                    if (!flingingRecyclerViews.contains(binding?.rvColumnCenter)) binding?.rvColumnCenter?.scrollBy(0, -getCarouselStep())
                    // The first tick after a load closes the loading dialog, so it stays up until
                    // the columns are actually moving.
                    if (isShowingProgressDialog) {
                        dismissProgressDialog()
                    }
                    handler.postDelayed(this, 50L)
                }
            }
        }
        handler.post(carouselRunnable!!)
    }

    /**
     * Cancels the queued start, the running loop and every pending fling clear, and forgets all
     * touched columns, leaving no main-thread callbacks from this screen.
     */
    private fun stopCarousel() {
        staggerRunnable?.let { handler.removeCallbacks(it) }
        staggerRunnable = null
        carouselRunnable?.let { handler.removeCallbacks(it) }
        carouselRunnable = null
        flingingRecyclerViews.clear()
        pendingRemovals.values.forEach { handler.removeCallbacks(it) }
        pendingRemovals.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar_FullScreen_EntryPointNoWindowBackground)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)

        binding = AttributionCreationBinding.inflate(layoutInflater).also { setContentView(it.root) }

        setupColumns()
        loadCharacters()
        dataManager?.observeFavoriteCharacters()?.let {
            // SUCCESS with null data and any other status besides FAILED leave the screen
            // unchanged.
            bindFlow(this, it) { repo ->
                if (repo.status == RepStatus.SUCCESS && repo.data != null) {
                    val models = repo.data!!
                    // Characters are dealt round-robin into the three columns.
                    val left = models.filterIndexed { index, _ -> index % 3 == 0 }.map { it.toCharacterDetailModelForRecommend() }
                    val center = models.filterIndexed { index, _ -> index % 3 == 1 }.map { it.toCharacterDetailModelForRecommend() }
                    val right = models.filterIndexed { index, _ -> index % 3 == 2 }.map { it.toCharacterDetailModelForRecommend() }
                    binding?.llColumns?.visibility = View.VISIBLE
                    binding?.emptyLayout?.visibility = View.GONE
                    binding?.rvColumnLeft?.let { applyCharacters(it, sortNewFirst(left)) }
                    binding?.rvColumnCenter?.let { applyCharacters(it, sortNewFirst(center)) }
                    binding?.rvColumnRight?.let { applyCharacters(it, sortNewFirst(right)) }
                    scheduleStagger()
                } else if (repo.status == RepStatus.FAILED) {
                    dismissProgressDialog()
                    binding?.llColumns?.visibility = View.GONE
                    binding?.emptyLayout?.apply {
                        visibility = View.VISIBLE
                        // Uses the repository message when present, otherwise a generic network
                        // error text, and the retry button reloads only while the activity is
                        // still alive.
                        showTip(
                            repo.message ?: ResourceUtils.getString4(R.string.text_network_error_tip),
                            ResourceUtils.getString4(R.string.text_common_attributioncharacteractivity_button_001)
                        ) { view -> ClickReporter.setPendingView(view)
                            if (!isFinishing && !isDestroyed) loadCharacters()
                            ClickReporter.reportPendingClick(0)
                        }
                    }
                }
            }
        }

        binding?.ivToUse?.setSafeClickListener { handleBackClick(it) }

        EventTracker.trackAppViewScreen(
            pageId = "AVS2026031006",
            pageName = "角色推荐页",
        )
    }

    override fun onDestroy() {
        // The carousel and audio are stopped before super.onDestroy, and binding is released last
        // so nothing posted afterwards can touch views.
        stopCarousel()
        getAudioPlayer().stop()
        super.onDestroy()
        binding = null
    }

    override fun onPause() {
        resumed = false
        // Also clears fling tracking, so each resume starts with all columns eligible to scroll.
        stopCarousel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Restarts the carousel after a pause only when data loaded successfully and no card has
        // been selected yet.
        if (!dataLoaded && dataManager?.observeFavoriteCharacters()?.value?.status == RepStatus.SUCCESS) {
            startCarousel()
        }
    }
}
