/*
 * Shows a home header row with either a recent-character pill (cover image and name) or an empty
 * avatar, next to an optional prompt bubble whose text width is fitted to the space right of the
 * content. updateCharacter is the entry point: it stores the character, fallback and bubble
 * config, then either shows the character or clears back to the empty state. Width-dependent work
 * runs only after layout, through one-shot pre-draw listeners, layout-change listeners, posted
 * actions and a bounded retry. That work is updatePromptState when a character is present, or
 * updateBubbleLayout when it is not. Results are cached in promptState, emptyPromptState and
 * lastPromptMaxWidth so that repeated passes with equal inputs change nothing. A second instance
 * switched by showClickLayout keeps the same geometry with INVISIBLE views and copies its data via
 * syncStateFrom, and every early return pairs BlockTracer2.exit with the number given to enter.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import app.TimbreFeatureFacade
import app.home.HomeCreationCharacterArgs
import app.home.toCharacterModel
import fm.lizhi.ralrotec.platform.idl.home.bean.FallbackCharacterBean
import fm.lizhi.ralrotec.platform.idl.home.bean.RecentCharacterBean
import app.ui.binding.MusicItemBinding
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.models.HomeBubbleConfig
import com.ralrotec.ivoice.home.HomeCreationWorksLauncher
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.HomeRecentCharacterBubblePrefs
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import density.DensityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainHomeRecentCharacterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Cached result of updateBubbleLayout for the empty state; data-class equality lets a pass
     * that computes the same width return before touching the views.
     */
    private data class EmptyPromptLayoutState(
        val promptContentMaxWidth: Int
    )

    /**
     * Cached result of updatePromptState for the character case, compared by equality;
     * nameEllipsizeEnd comes from the right-half test and attachCharacterToPrompt always equals
     * showPrompt.
     */
    private data class HasDataPromptLayoutState(
        val characterName: String,
        val showPrompt: Boolean,
        val promptContentMaxWidth: Int,
        val nameEllipsizeEnd: Boolean,
        val attachCharacterToPrompt: Boolean
    )

    /**
     * A character counts as present only when its characterId is above 0 (see hasCharacter); it is
     * written only by updateCharacter and syncStateFrom.
     */
    var character: RecentCharacterBean? = null
        private set
    private var fallbackCharacter: FallbackCharacterBean? = null
    private var bubbleConfig: HomeBubbleConfig? = null
    private var promptState: HasDataPromptLayoutState? = null
    private var emptyPromptState: EmptyPromptLayoutState? = null
    /**
     * Name read from titleText when promptState was last stored; isTextChanged compares the
     * current title against it.
     */
    private var lastCharacterName: String? = null
    /**
     * Mirrors the constraint mode last applied by setPromptConstraints or resetPromptConstraints,
     * so the changed-name branch knows whether contentLayout is still sized around the prompt.
     */
    private var attachedToPrompt = false
    /**
     * -1 means no width cap is applied; setPromptMaxWidth compares the effective width against it
     * to skip redundant updates and marquee restarts.
     */
    private var lastPromptMaxWidth = -1
    /**
     * Inflated with this view as parent, so the bound views are direct children that the
     * ConstraintSet calls below can clone and rewire by id.
     */
    val binding: MusicItemBinding =
        MusicItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Set only by showClickLayout and never cleared here; in this mode shown parts become
     * INVISIBLE, no cover image is loaded, the marquee is not driven, and onAttachedToWindow skips
     * listeners and EventBus registration.
     */
    private var clickMode: Boolean = false
    /**
     * The options are built on the first read of imageOption, which happens only when
     * showCharacter loads a cover outside click mode.
     */
    private val imageOptionsLazy = lazy { createImageOptions() }
    private val imageOption: ImageLoaderOptions
        get() {
            BlockTracer2.enter(3457)
            val value = imageOptionsLazy.value
            BlockTracer2.exit(3457)
            return value
        }
    private var selfLayoutListener: OnLayoutChangeListener? = null
    private var promptLayoutListener: OnLayoutChangeListener? = null
    /**
     * Each of these two fields holds at most one posted runnable, one for scheduleRetry and one
     * for postAction; while a field is non-null, further requests of that kind are dropped.
     */
    private var pendingLayoutRunnable: Runnable? = null
    private var pendingActionRunnable: Runnable? = null
    /**
     * Counts consecutive retries; a successful state store, clearState, showCharacter with a
     * reset, or reaching the limit sets it back to 0.
     */
    private var retryCount: Int = 0
    /**
     * Set by updateCharacter when a character newly appears or its id changes; applyPromptState
     * consumes it once as the forced restart for the prompt width.
     */
    private var shouldAnimatePrompt: Boolean = false

    /**
     * Starts every new instance in the empty state, so the prompt text and visibility already
     * follow the login state and any saved dismissal before the first updateCharacter.
     */
    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        tag = "MainHomeRecentCharacterLayout"
        bindPromptClick()
        resetEmptyStateAlt()
    }

    companion object {
        /**
         * With retryCount starting at 0, scheduleRetry posts six retries in a row; the seventh
         * call resets the counter and posts nothing, ending that run.
         */
        private const val MAX_PROMPT_RETRY_COUNT = 6
        private fun createImageOptions(): ImageLoaderOptions {
            BlockTracer2.enter(3510)
            // Circular, center-cropped cover with the default avatar drawable used both while
            // loading and on error.
            val options = ImageLoaderOptions.Builder().centerCrop().placeholder(R.drawable.icon_user_default_avatar).error(R.drawable.icon_user_default_avatar)
            .circle().build()
            BlockTracer2.exit(3510)
            return options
        }
    }

    /**
     * Runs on detach; nulling the fields after removeCallbacks lets postAction and scheduleRetry
     * post again once the view is reattached.
     */
    private fun cancelPendingRunnables() {
        BlockTracer2.enter(3483)
        pendingLayoutRunnable?.let { removeCallbacks(it) }
        pendingLayoutRunnable = null
        pendingActionRunnable?.let { removeCallbacks(it) }
        pendingActionRunnable = null
        BlockTracer2.exit(3483)
    }

    /**
     * Public and not called from init, so the pill is clickable only after a caller binds it. With
     * a character, a true result from ensureLoggedIn ends the click, otherwise the click is
     * reported and the character page opens. Without a character, a logged-out user only gets
     * ensureLoggedIn and a logged-in user goes to openCreationWorks.
     */
    fun bindPillClick() {
        BlockTracer2.enter(3458)
        binding.clickFlRecentCharacter.apply {
            isClickable = true
            isFocusable = true
            CommonUtils.setSafeClickListener(this) {
                BlockTracer2.enter(3511)
                if (hasCharacter(character)) {
                    if (CommonUtils.ensureLoggedIn(it)) {
                        BlockTracer2.exit(3511)
                        return@setSafeClickListener
                    }
                    EventReporter.reportRecentCharacterClick()
                    openCharacterPage()
                } else {
                    if (!CommonUserAppLike.userProvider.isLoggedIn()) {
                        CommonUtils.ensureLoggedIn(it)
                        BlockTracer2.exit(3511)
                        return@setSafeClickListener
                    }
                    openCreationWorks()
                }
                BlockTracer2.exit(3511)
            }
        }
        BlockTracer2.exit(3458)
    }

    /**
     * After the click action, posts a BubbleConfigHolder with this instance's config, so every
     * registered instance whose bubble text matches dismisses its own prompt too.
     */
    private fun bindPromptClick() {
        BlockTracer2.enter(3464)
        binding.clickViewLayoutRecentCharacterPrompt.apply {
            CommonUtils.setSafeClickListener(this) {
                BlockTracer2.enter(3513)
                onPromptClicked(it)
                EventBus.getDefault().post(BubbleConfigHolder(bubbleConfig))
                BlockTracer2.exit(3513)
            }
        }
        BlockTracer2.exit(3464)
    }

    /**
     * Goes through getPromptText, so a blank bubble text shows a login-dependent string resource
     * instead.
     */
    private fun updateBubbleText() {
        BlockTracer2.enter(3506)
        binding.tvRecentCharacterPrompt.apply {
            text = getPromptText()
        }
        BlockTracer2.exit(3506)
    }

    /**
     * Checks run in order: no config or no visible text hides the bubble, and a persistent config
     * shows it regardless of dismissal. Otherwise the stored preference is asked, keyed by the
     * current scene and prompt text, so logging in or gaining a character changes the key that is
     * looked up.
     */
    private fun shouldShowBubble(): Boolean {
        BlockTracer2.enter(3466)
        val config = bubbleConfig ?: return false.also {
            BlockTracer2.exit(3466)
        }
        if (!config.hasVisibleText()) {
            BlockTracer2.exit(3466)
            return false
        }
        if (config.persist) {
            BlockTracer2.exit(3466)
            return true
        }
        val result = HomeRecentCharacterBubblePrefs.shouldShow(getBubbleScene(), getPromptText())
        BlockTracer2.exit(3466)
        return result
    }

    /**
     * Bubble text is trimmed first; for example a text of only spaces becomes empty and falls
     * through to string_home_creation when logged in or string_home_bot when not.
     */
    private fun getPromptText(): String {
        BlockTracer2.enter(3470)
        val promptText = bubbleConfig?.bubbleText?.trim().orEmpty()
        val result = if (promptText.isNotEmpty()) {
            promptText
        } else if (CommonUserAppLike.userProvider.isLoggedIn()) {
            context.getString(R.string.string_home_creation)
        } else {
            context.getString(R.string.string_home_bot)
        }
        BlockTracer2.exit(3470)
        return result
    }

    /**
     * Login is checked before the character, so a logged-out user with a stored character still
     * gets NOT_LOGGED_IN.
     */
    private fun getBubbleScene(): HomeRecentCharacterBubblePrefs.BubbleScene {
        BlockTracer2.enter(3467)
        val result = when {
            !CommonUserAppLike.userProvider.isLoggedIn() -> HomeRecentCharacterBubblePrefs.BubbleScene.NOT_LOGGED_IN
            hasCharacter(character) -> HomeRecentCharacterBubblePrefs.BubbleScene.LOGGED_IN_WITH_CHARACTER
            else -> HomeRecentCharacterBubblePrefs.BubbleScene.LOGGED_IN_WITHOUT_CHARACTER
        }
        BlockTracer2.exit(3467)
        return result
    }

    /**
     * Empty-state path only: when a character exists, updatePromptState owns the prompt instead
     * and this returns at once.
     */
    private fun updateBubbleLayout() {
        BlockTracer2.enter(3490)
        if (hasCurrentCharacter()) {
            BlockTracer2.exit(3490)
            return
        }
        // In click mode the prompt is INVISIBLE rather than VISIBLE, so this branch is skipped
        // there and any applied width is reset below instead.
        if (shouldShowBubble() && binding.layoutRecentCharacterPrompt.visibility == View.VISIBLE) {
            // Zero widths or a pending first layout mean right edges are not yet meaningful; the
            // check is retried on a later frame instead of capping the prompt to a wrong width.
            if (width <= 0 || binding.contentLayout.width <= 0) {
                scheduleRetry()
                BlockTracer2.exit(3490)
                return
            }
            if (!isLaidOut || !binding.contentLayout.isLaidOut) {
                scheduleRetry()
                BlockTracer2.exit(3490)
                return
            }
            val contentLayoutRight = binding.contentLayout.right
            val endMargin = DensityUtils.dp2px(6f)
            val bubbleMarginEnd = DensityUtils.dp2px(4f)
            // Space right of the content, minus both margins; for example at density 3, a width of
            // 1080 with contentLayout.right 300 gives 1080 - 300 - 18 - 12 = 750 pixels.
            val maxWidth = (width - contentLayoutRight - endMargin - bubbleMarginEnd).coerceAtLeast(0)
            if (maxWidth <= 0) {
                scheduleRetry()
                BlockTracer2.exit(3490)
                return
            }
            val nextState = EmptyPromptLayoutState(maxWidth)
            // An equal state means this width is already applied; returning here keeps a running
            // marquee from being restarted on every layout pass.
            if (nextState == emptyPromptState) {
                BlockTracer2.exit(3490)
                return
            }
            emptyPromptState = nextState
            retryCount = 0
            setPromptMaxWidth(maxWidth)
            BlockTracer2.exit(3490)
            return
        }
        // The bubble is hidden or not VISIBLE; the width is reset only if one had been applied, so
        // repeated passes do nothing.
        if (emptyPromptState != null) {
            emptyPromptState = null
            resetPromptWidth()
        }
        BlockTracer2.exit(3490)
    }

    /**
     * Goes through postAction, so while another posted action is pending this request is dropped
     * rather than queued.
     */
    private fun updateBubbleAfterLayoutDeferred() {
        BlockTracer2.enter(3463)
        postAction {
            BlockTracer2.enter(3512)
            if (hasCurrentCharacter()) {
                updatePromptState()
            } else {
                updateBubbleLayout()
            }
            BlockTracer2.exit(3512)
        }
        BlockTracer2.exit(3463)
    }

    /**
     * Same effect as resetEmptyStateAlt; both delegate to clearState, so the login branch in
     * updateCharacter leads to the same reset.
     */
    private fun resetEmptyState() {
        BlockTracer2.enter(3474)
        clearState()
        BlockTracer2.exit(3474)
    }

    /**
     * Character path. It reads the name from titleText rather than from the bean, so it only works
     * after showCharacter or syncStateFrom has set the title, and an empty title ends it without a
     * retry.
     */
    private fun updatePromptState() {
        BlockTracer2.enter(3501)
        if (!hasCurrentCharacter()) {
            BlockTracer2.exit(3501)
            return
        }
        val characterName = binding.titleText.text?.toString().orEmpty()
        if (characterName.isEmpty()) {
            BlockTracer2.exit(3501)
            return
        }
        val textChanged = isTextChanged(characterName)
        if (textChanged) {
            // A changed name is measured directly only while the prompt is neither attached nor shown.
            val canMeasureAttachedText = !attachedToPrompt && binding.layoutRecentCharacterPrompt.visibility != View.VISIBLE
            if (canMeasureAttachedText && (width <= 0 || binding.contentLayout.width <= 0)) {
                scheduleRetry()
                BlockTracer2.exit(3501)
                return
            }
            // The current bounds still include the old prompt; resetting the prompt view detaches
            // and hides it, and the posted pass then measures the name alone. That pass still sees
            // a changed name, because lastCharacterName was not updated.
            if (!canMeasureAttachedText) {
                resetPromptView()
                postAction(::refreshPromptTextDeferred)
                BlockTracer2.exit(3501)
                return
            }
        } else if (width <= 0 || binding.contentLayout.width <= 0) {
            scheduleRetry()
            BlockTracer2.exit(3501)
            return
        }
        // Beyond this view and contentLayout, the root view must also have been laid out before
        // screen coordinates are read.
        if (!isLaidOutWithRoot()) {
            scheduleRetry()
            BlockTracer2.exit(3501)
            return
        }
        val promptScreenX = getScreenXOfPrompt()
        val widthHalf: Int = resources.displayMetrics.widthPixels / 2
        // For example, on a 1080-pixel screen widthHalf is 540; with this view at screen x 0 and
        // contentLayout.right 600, promptScreenX is 600, so the prompt is hidden and the name is
        // ellipsized at the end.
        val isRightHalf = promptScreenX >= widthHalf
        val showPrompt = shouldShowBubble() && !isRightHalf
        val promptContentMarginEnd = DensityUtils.dp2px(6f)
        val bubbleMarginEnd = DensityUtils.dp2px(4f)
        val promptContentMaxWidth = if (showPrompt) {
            (width - binding.contentLayout.right - promptContentMarginEnd - bubbleMarginEnd).coerceAtLeast(0)
        } else {
            0
        }
        if (showPrompt && (width <= 0 || binding.contentLayout.width <= 0)) {
            scheduleRetry()
            BlockTracer2.exit(3501)
            return
        }
        // A computed width of 0 becomes Int.MAX_VALUE, which setPromptMaxWidth treats as no cap,
        // so a shown prompt is never capped to zero width.
        val maxWidth = if (showPrompt && promptContentMaxWidth > 0) promptContentMaxWidth else Int.MAX_VALUE
        val nextState = HasDataPromptLayoutState(
            characterName = characterName,
            showPrompt = showPrompt,
            promptContentMaxWidth = maxWidth,
            nameEllipsizeEnd = isRightHalf,
            attachCharacterToPrompt = showPrompt
        )
        // An equal state is not applied again, except when the prompt should show but isShown is
        // false for it or an ancestor; then the same state is re-applied.
        if (nextState == promptState) {
            if (nextState.showPrompt && !binding.layoutRecentCharacterPrompt.isShown) {
                applyPromptStateDelayed(nextState)
            }
            BlockTracer2.exit(3501)
            return
        }
        // Storing the state before the delayed apply means a second call with the same inputs in
        // the meantime returns at the equality check above.
        promptState = nextState
        lastCharacterName = characterName
        retryCount = 0
        applyPromptStateDelayed(nextState)
        BlockTracer2.exit(3501)
    }

    /**
     * Also true when no state is cached, so the first pass after any reset takes the changed-name
     * branch in updatePromptState.
     */
    private fun isTextChanged(characterName: String): Boolean {
        BlockTracer2.enter(3500)
        val result = lastCharacterName != characterName || promptState == null
        BlockTracer2.exit(3500)
        return result
    }

    private fun isLaidOutWithRoot(): Boolean {
        BlockTracer2.enter(3497)
        if (width <= 0 || binding.contentLayout.width <= 0 || !isLaidOut || !binding.contentLayout.isLaidOut) {
            BlockTracer2.exit(3497)
            return false
        }
        val result = rootView.isLaidOut
        BlockTracer2.exit(3497)
        return result
    }

    /**
     * Screen x of contentLayout's right edge: this view's left on screen plus the child's right
     * offset inside it; with the prompt attached, the prompt starts there.
     */
    private fun getScreenXOfPrompt(): Int {
        BlockTracer2.enter(3498)
        val location = IntArray(2)
        getLocationOnScreen(location)
        val result = location[0] + binding.contentLayout.right
        BlockTracer2.exit(3498)
        return result
    }

    /**
     * The captured state is applied as is, even if promptState has changed by the time a posted
     * run happens.
     */
    private fun applyPromptStateDelayed(state: HasDataPromptLayoutState) {
        BlockTracer2.enter(3502)
        runWhenLayoutDone {
            BlockTracer2.enter(3526)
            applyPromptState(state)
            BlockTracer2.exit(3526)
        }
        BlockTracer2.exit(3502)
    }

    private fun refreshLayoutDeferred() {
        BlockTracer2.enter(3514)
        updateBubbleAfterLayoutDeferred()
        BlockTracer2.exit(3514)
    }

    private fun refreshPromptTextDeferred() {
        BlockTracer2.enter(3525)
        updatePromptState()
        BlockTracer2.exit(3525)
    }

    /**
     * Constraints are set first so the visibility and width changes below apply to the new
     * arrangement; widths and ellipsize are only written when they differ, which avoids extra
     * layout requests.
     */
    private fun applyPromptState(state: HasDataPromptLayoutState) {
        BlockTracer2.enter(3503)
        setPromptConstraints(state.attachCharacterToPrompt)
        // Click mode keeps the prompt's space with INVISIBLE instead of drawing it.
        if (clickMode && state.showPrompt) {
            if (binding.layoutRecentCharacterPrompt.visibility != View.INVISIBLE) {
                binding.layoutRecentCharacterPrompt.visibility = View.INVISIBLE
            }
        } else {
            if ((binding.layoutRecentCharacterPrompt.visibility == View.VISIBLE) != state.showPrompt) {
                binding.layoutRecentCharacterPrompt.visibility =
                    if (state.showPrompt) View.VISIBLE else View.GONE
            }
        }
        val titleParams = binding.layoutRecentCharacterPrompt.layoutParams
        if (titleParams.width != LayoutParams.WRAP_CONTENT) {
            titleParams.width = LayoutParams.WRAP_CONTENT
            binding.layoutRecentCharacterPrompt.layoutParams = titleParams
        }

        val ellipsize =
            if (state.nameEllipsizeEnd) TextUtils.TruncateAt.END else null
        if (binding.titleText.ellipsize != ellipsize) {
            binding.titleText.ellipsize = ellipsize
        }
        // The animate flag is used once and cleared, so later state changes for the same character
        // do not force a restart.
        if (state.showPrompt) {
            setPromptMaxWidth(state.promptContentMaxWidth, shouldAnimatePrompt)
            shouldAnimatePrompt = false
        } else {
            resetPromptWidth()
        }
        BlockTracer2.exit(3503)
    }

    private fun ellipsizePromptText(maxWidth: Int, forceRestart: Boolean = false) {
        BlockTracer2.enter(3493)
        val view = binding.tvRecentCharacterPrompt
        ellipsizePrompt(view, maxWidth, forceRestart)
        BlockTracer2.exit(3493)
    }

    /**
     * Stops the view when its text is empty or fits. It calls view.reset() only when the text
     * overflows and a restart is forced or the view reports isStopped, so text that is already
     * scrolling and overflowing is left alone.
     */
    private fun ellipsizePrompt(
        view: MarqueeTextView,
        maxWidth: Int,
        forceRestart: Boolean
    ) {
        BlockTracer2.enter(3495)
        if (clickMode) {
            BlockTracer2.exit(3495)
            return
        }
        if (!view.isShown || !view.isAttachedToWindow) {
            BlockTracer2.exit(3495)
            return
        }
        val textValue = view.text?.toString().orEmpty()
        if (textValue.isEmpty()) {
            view.stopScroll()
            BlockTracer2.exit(3495)
            return
        }
        // Uses the laid-out width when present, otherwise the cap. Int.MAX_VALUE falls outside 1
        // until 0x3FFFFFFF and yields 0. For example, width 0 with a cap of 300 and paddings of 8
        // gives 284.
        val contentWidth = if (view.width > 0) {
            view.width - view.paddingLeft - view.paddingRight
        } else if (maxWidth in 1 until 0x3FFFFFFF) {
            maxWidth - view.paddingLeft - view.paddingRight
        } else {
            0
        }
        // Reposts itself with no counter; the chain ends once the view has width, or is hidden,
        // detached or in click mode when a repost runs.
        if (contentWidth <= 0) {
            view.post {
                BlockTracer2.enter(3524)
                ellipsizePrompt(
                    view = view,
                    maxWidth = maxWidth,
                    forceRestart = forceRestart
                )
                BlockTracer2.exit(3524)
            }
            BlockTracer2.exit(3495)
            return
        }
        val textWidth = view.paint.measureText(textValue)
        if (textWidth <= contentWidth) {
            view.stopScroll()
            BlockTracer2.exit(3495)
            return
        }
        if (forceRestart) {
            view.stopScroll()
        }
        if (!(forceRestart || view.isStopped)) {
            BlockTracer2.exit(3495)
            return
        }
        view.reset()
        BlockTracer2.exit(3495)
    }

    /**
     * Switches this instance to click mode for good and shows its two click overlays; later
     * visibility changes use INVISIBLE for parts that would be shown.
     */
    fun showClickLayout() {
        BlockTracer2.enter(3462)
        clickMode = true
        binding.clickFlRecentCharacter.visibility = View.VISIBLE
        binding.clickViewLayoutRecentCharacterPrompt.visibility = View.VISIBLE
        BlockTracer2.exit(3462)
    }

    // Copies the displayed character and prompt state from another instance of this layout.
    fun syncStateFrom(source: MainHomeRecentCharacterLayout) {
        BlockTracer2.enter(3461)
        character = source.character
        bubbleConfig = source.bubbleConfig
        fallbackCharacter = source.fallbackCharacter
        // In click mode the pill or avatar is chosen from the source's character and made
        // INVISIBLE; otherwise the source's VISIBLE state is copied and anything else becomes
        // GONE.
        if (clickMode) {
            setPillVisibility(source.hasCurrentCharacter())
        } else {
            binding.layoutRecentCharacterPill.visibility =
                if (source.binding.layoutRecentCharacterPill.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            binding.ivRecentCharacterEmptyAvatar.visibility =
                if (source.binding.ivRecentCharacterEmptyAvatar.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }
        // Title and prompt texts are copied directly; the cover image is not loaded here.
        binding.titleText.text = source.binding.titleText.text
        binding.tvRecentCharacterPrompt.text = source.binding.tvRecentCharacterPrompt.text
        attachedToPrompt = source.attachedToPrompt
        // A cached source state is reused as this instance's own, so the equality checks in
        // updatePromptState treat it as already applied.
        val sourceState = source.promptState
        if (sourceState != null) {
            promptState = sourceState
            lastCharacterName = sourceState.characterName
            applyPromptStateDelayed(sourceState)
        } else {
            promptState = null
            lastCharacterName = null
            // isShown also considers the source's ancestors, so a source hidden through its parent
            // yields GONE here outside click mode.
            if (clickMode && source.binding.layoutRecentCharacterPrompt.isShown) {
                binding.layoutRecentCharacterPrompt.visibility = View.INVISIBLE
            } else {
                binding.layoutRecentCharacterPrompt.visibility =
                    if (source.binding.layoutRecentCharacterPrompt.isShown) View.VISIBLE else View.GONE
            }
            // With an empty-state source and a visible prompt, this instance's width marker is
            // reset so the recomputed bubble layout applies its width here.
            if (!source.hasCurrentCharacter() &&
                source.binding.layoutRecentCharacterPrompt.visibility == View.VISIBLE
            ) {
                emptyPromptState = null
                lastPromptMaxWidth = -1
                updateBubbleLayout()
                BlockTracer2.exit(3461)
                return
            }
            // A source with a character but no cached state leaves this instance to compute its
            // own before the next draw.
            if (source.hasCurrentCharacter()) {
                addRefreshOnPreDrawSecond()
            }
        }
        BlockTracer2.exit(3461)
    }

    /** The header's name for [syncStateFrom]. */
    fun copyStateFrom(source: MainHomeRecentCharacterLayout) = syncStateFrom(source)

    /** Measures the prompt again before the next frame, after the header's width changed. */
    fun scheduleTextRefresh() = addRefreshOnPreDraw()

    /**
     * Entry point for new data: all three fields are replaced first, so the show and reset paths
     * below read the new config.
     */
    fun updateCharacter(
        character: RecentCharacterBean?,
        bubbleConfig: HomeBubbleConfig?,
        fallbackCharacter: FallbackCharacterBean?
    ) {
        BlockTracer2.enter(3459)
        val hadCharacter = hasCharacter(this.character)
        val incomingCharacter = character
        val previousCharacterId = this.character?.characterId
        val previousBubbleConfig = this.bubbleConfig

        this.character = incomingCharacter
        this.fallbackCharacter = fallbackCharacter
        this.bubbleConfig = bubbleConfig

        if (hasCharacter(incomingCharacter)) {
            // The prompt animates when a character newly appears or its id changes; the same id
            // with a new config does not animate.
            shouldAnimatePrompt = !hadCharacter ||
                incomingCharacter?.characterId != previousCharacterId
            // For example, the same id with an equal config gives sameState true, so showCharacter
            // keeps the caches and recomputes at once instead of resetting.
            val sameState = isSameCharacterAndConfig(
                nextCharacter = incomingCharacter!!,
                lastCharacterId = previousCharacterId,
                previousBubbleConfig = previousBubbleConfig,
                nextBubbleConfig = bubbleConfig
            )
            showCharacter(incomingCharacter, bindReadyState = !sameState)
        } else {
            shouldAnimatePrompt = false
            if (CommonUserAppLike.userProvider.isLoggedIn()) {
                resetEmptyState()
            } else {
                resetEmptyStateAlt()
            }
        }
        BlockTracer2.exit(3459)
    }

    /**
     * Config equality goes through HomeBubbleConfig's equals, and the id is compared with the
     * previous id, which may be null.
     */
    private fun isSameCharacterAndConfig(
        nextCharacter: RecentCharacterBean,
        lastCharacterId: Long?,
        previousBubbleConfig: HomeBubbleConfig?,
        nextBubbleConfig: HomeBubbleConfig?
    ): Boolean {
        BlockTracer2.enter(3472)
        val same = nextCharacter.characterId == lastCharacterId &&
            previousBubbleConfig == nextBubbleConfig
        BlockTracer2.exit(3472)
        return same
    }

    /**
     * Null character, null id, 0 and negative ids all count as no character.
     */
    private fun hasCharacter(character: RecentCharacterBean?): Boolean {
        return character?.characterId != null && character.characterId > 0L;
    }

    private fun hasCurrentCharacter(): Boolean {
        BlockTracer2.enter(3471)
        val result = hasCharacter(character)
        BlockTracer2.exit(3471)
        return result
    }

    private fun resetEmptyStateAlt() {
        BlockTracer2.enter(3475)
        clearState()
        BlockTracer2.exit(3475)
    }

    /**
     * Drops every cached state and detaches contentLayout's end. When the bubble should show, the
     * width is fitted after layout through a self listener and a pre-draw pass; otherwise any cap
     * is removed.
     */
    private fun clearState() {
        BlockTracer2.enter(3476)
        promptState = null
        emptyPromptState = null
        lastCharacterName = null
        retryCount = 0
        resetPromptConstraints()
        if (clickMode) {
            setPillVisibility(false)
        } else {
            binding.layoutRecentCharacterPill.visibility = View.GONE
            binding.ivRecentCharacterEmptyAvatar.visibility = View.VISIBLE
        }
        updateBubbleText()
        updatePromptVisibility()
        if (shouldShowBubble()) {
            addSelfLayoutListener()
            addRefreshOnPreDraw()
        } else {
            resetPromptWidth()
        }
        BlockTracer2.exit(3476)
    }

    /**
     * With bindReadyState, the caches and prompt are reset and measurement waits for the next
     * pre-draw. Without it, updatePromptState runs at once against the existing cache and returns
     * early when nothing changed.
     */
    private fun showCharacter(character: RecentCharacterBean, bindReadyState: Boolean) {
        BlockTracer2.enter(3473)
        if (clickMode) {
            setPillVisibility(true)
        } else {
            binding.layoutRecentCharacterPill.visibility = View.VISIBLE
            binding.ivRecentCharacterEmptyAvatar.visibility = View.GONE
        }
        if (bindReadyState) {
            promptState = null
            emptyPromptState = null
            lastCharacterName = null
            retryCount = 0
            resetPromptView()
        }
        binding.titleText.text = character.characterName
        // The prompt gets the raw bubble text, not getPromptText, so a missing text leaves the
        // prompt empty in the character state.
        binding.tvRecentCharacterPrompt.text = bubbleConfig?.bubbleText.orEmpty()
        if (!clickMode) {
            ImageLoader2.getInstance().displayImage(
                character.avatarUrl,
                binding.coverImage,
                imageOption
            )
        }
        // Each listener is registered at most once per instance, because both helpers return when
        // their field is already set.
        addSelfLayoutListener()
        addLayoutListener()
        if (bindReadyState) {
            addRefreshOnPreDrawSecond()
        } else {
            updatePromptState()
        }
        // The post, then postAction inside refreshLayoutDeferred, delays the recompute by two hops
        // after the data change.
        if (shouldAnimatePrompt) {
            post {
                refreshLayoutDeferred()
            }
        }
        BlockTracer2.exit(3473)
    }

    /**
     * During a layout pass, or with a layout requested, the action is posted so it reads bounds
     * from the finished layout; otherwise it runs synchronously.
     */
    private fun runWhenLayoutDone(action: () -> Unit) {
        BlockTracer2.enter(3489)
        if (ViewCompat.isInLayout(this) || isLayoutRequested) {
            post {
                BlockTracer2.enter(3521)
                action()
                BlockTracer2.exit(3521)
            }
        } else {
            action()
        }
        BlockTracer2.exit(3489)
    }

    /**
     * Only one action can be pending: a later action arriving meanwhile is dropped, not swapped
     * in, so the earlier closure is the one that runs. It is skipped if the view has been detached
     * by then.
     */
    private fun postAction(action: () -> Unit) {
        BlockTracer2.enter(3488)
        if (pendingActionRunnable != null) {
            BlockTracer2.exit(3488)
            return
        }
        val runnable = Runnable {
            BlockTracer2.enter(3520)
            pendingActionRunnable = null
            if (!isAttachedToWindow) {
                BlockTracer2.exit(3520)
                return@Runnable
            }
            action()
            BlockTracer2.exit(3520)
        }
        pendingActionRunnable = runnable
        post(runnable)
        BlockTracer2.exit(3488)
    }

    // Retries the measurement-dependent update on a later frame; gives up after a run of failed attempts.
    private fun scheduleRetry() {
        BlockTracer2.enter(3485)
        // A pending retry will already rerun the update, so no second one is posted and the
        // counter is not raised.
        if (pendingLayoutRunnable != null) {
            BlockTracer2.exit(3485)
            return
        }
        if (retryCount >= MAX_PROMPT_RETRY_COUNT) {
            retryCount = 0
            BlockTracer2.exit(3485)
            return
        }
        retryCount++
        val runnable = Runnable {
            BlockTracer2.enter(3515)
            // The field is cleared before the update runs, so that update may schedule the next
            // retry.
            pendingLayoutRunnable = null
            if (hasCurrentCharacter()) {
                updatePromptState()
            } else {
                updateBubbleLayout()
            }
            BlockTracer2.exit(3515)
        }
        pendingLayoutRunnable = runnable
        post(runnable)
        BlockTracer2.exit(3485)
    }

    /**
     * Click mode only: the part that would be shown becomes INVISIBLE to hold its space, and the
     * other becomes GONE.
     */
    private fun setPillVisibility(visible: Boolean) {
        BlockTracer2.enter(3477)
        if (!clickMode) {
            BlockTracer2.exit(3477)
            return
        }
        if (visible) {
            binding.layoutRecentCharacterPill.visibility = View.INVISIBLE
            binding.ivRecentCharacterEmptyAvatar.visibility = View.GONE
        } else {
            binding.layoutRecentCharacterPill.visibility = View.GONE
            binding.ivRecentCharacterEmptyAvatar.visibility = View.INVISIBLE
        }
        BlockTracer2.exit(3477)
    }

    /**
     * Returns the prompt to its detached, hidden, uncapped form and drops the name's ellipsize, so
     * the next measurement sees the name alone.
     */
    private fun resetPromptView() {
        BlockTracer2.enter(3479)
        setPromptConstraints(false)
        binding.layoutRecentCharacterPrompt.visibility = View.GONE
        binding.titleText.ellipsize = null
        resetPromptWidth()
        BlockTracer2.exit(3479)
    }

    /**
     * Clones the current constraints of this view and rewires only contentLayout's end. When
     * attached, contentLayout wraps its content and ends at the prompt's start; otherwise it ends
     * at the parent's end. Bias 0 keeps it at the start, and applyTo rewrites the children's
     * constraints.
     */
    private fun setPromptConstraints(attachToPrompt: Boolean) {
        BlockTracer2.enter(3505)
        attachedToPrompt = attachToPrompt
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.clear(binding.contentLayout.id, ConstraintSet.END)
        if (attachToPrompt) {
            constraintSet.connect(
                binding.contentLayout.id,
                ConstraintSet.END,
                binding.layoutRecentCharacterPrompt.id,
                ConstraintSet.START
            )
            constraintSet.constrainWidth(binding.contentLayout.id, ConstraintSet.WRAP_CONTENT)
        } else {
            constraintSet.connect(
                binding.contentLayout.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
        }
        constraintSet.setHorizontalBias(binding.contentLayout.id, 0f)
        constraintSet.applyTo(this)
        BlockTracer2.exit(3505)
    }

    /**
     * Leaves contentLayout with no end constraint and a wrapped width, and records that it is not
     * attached to the prompt.
     */
    private fun resetPromptConstraints() {
        BlockTracer2.enter(3504)
        attachedToPrompt = false
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.clear(binding.contentLayout.id, ConstraintSet.END)
        constraintSet.constrainWidth(binding.contentLayout.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.setHorizontalBias(binding.contentLayout.id, 0f)
        constraintSet.applyTo(this)
        BlockTracer2.exit(3504)
    }

    /**
     * Visibility follows shouldShowBubble only; the width cap is handled separately by
     * updateBubbleLayout.
     */
    private fun updatePromptVisibility() {
        BlockTracer2.enter(3478)
        val showPrompt = shouldShowBubble()
        if (clickMode && showPrompt) {
            binding.layoutRecentCharacterPrompt.visibility = View.INVISIBLE
        } else {
            binding.layoutRecentCharacterPrompt.visibility = if (showPrompt) View.VISIBLE else View.GONE
        }
        BlockTracer2.exit(3478)
    }

    /**
     * Setting lastPromptMaxWidth to -1 makes the next setPromptMaxWidth count as a change and
     * restart the marquee.
     */
    private fun resetPromptWidth() {
        BlockTracer2.enter(3480)
        val promptView = binding.tvRecentCharacterPrompt
        promptView.stopScroll()
        promptView.maxWidth = Int.MAX_VALUE
        lastPromptMaxWidth = -1
        val promptParams = binding.layoutRecentCharacterPrompt.layoutParams
        if (promptParams.width != LayoutParams.WRAP_CONTENT) {
            promptParams.width = LayoutParams.WRAP_CONTENT
            binding.layoutRecentCharacterPrompt.layoutParams = promptParams
        }
        BlockTracer2.exit(3480)
    }

    /**
     * The one-shot listener removes itself on its first call and returns true so the frame still
     * draws; every call adds its own listener.
     */
    private fun addRefreshOnPreDraw() {
        BlockTracer2.enter(3484)
        viewTreeObserver.addOnPreDrawListener(object :
            android.view.ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                BlockTracer2.enter(3530)
                viewTreeObserver.removeOnPreDrawListener(this)
                updateBubbleLayout()
                BlockTracer2.exit(3530)
                return true
            }
        })
        BlockTracer2.exit(3484)
    }

    /**
     * Same one-shot pattern as addRefreshOnPreDraw, but for the character path.
     */
    private fun addRefreshOnPreDrawSecond() {
        BlockTracer2.enter(3481)
        viewTreeObserver.addOnPreDrawListener(object :
            android.view.ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                BlockTracer2.enter(3529)
                viewTreeObserver.removeOnPreDrawListener(this)
                updatePromptState()
                BlockTracer2.exit(3529)
                return true
            }
        })
        BlockTracer2.exit(3481)
    }

    /**
     * For example, a cap of 0 becomes Int.MAX_VALUE, and 750 stays 750. A repeated 750 with no
     * force, while the marquee runs, returns without posting; a new width or a forced call stops
     * the scroll and posts a refit.
     */
    private fun setPromptMaxWidth(maxWidth: Int, forceRestart: Boolean = false) {
        BlockTracer2.enter(3491)
        binding.layoutRecentCharacterPrompt.clipChildren = true
        val promptView = binding.tvRecentCharacterPrompt
        val effectiveMaxWidth = if (maxWidth in 1 until 0x3FFFFFFF) maxWidth else Int.MAX_VALUE
        val shouldUpdateWidth = lastPromptMaxWidth != effectiveMaxWidth
        val restartScroll = forceRestart || shouldUpdateWidth
        if (shouldUpdateWidth) {
            promptView.maxWidth = effectiveMaxWidth
            lastPromptMaxWidth = effectiveMaxWidth
            if (!promptView.isStopped) {
                promptView.stopScroll()
            }
        } else if (forceRestart && !promptView.isStopped) {
            promptView.stopScroll()
        }
        val shouldEllipsize = shouldUpdateWidth || forceRestart || promptView.isStopped
        if (!shouldEllipsize) {
            BlockTracer2.exit(3491)
            return
        }
        promptView.post {
            updatePromptWidthWhenShown(effectiveMaxWidth, restartScroll)
        }
        BlockTracer2.exit(3491)
    }

    /**
     * If the prompt is not shown yet, a forced call tries once more on the next post;
     * ellipsizePrompt itself still returns when the view is hidden.
     */
    private fun updatePromptWidthWhenShown(maxWidth: Int, forceRestart: Boolean) {
        BlockTracer2.enter(3523)
        if (binding.layoutRecentCharacterPrompt.isShown) {
            ellipsizePromptText(maxWidth, forceRestart)
            BlockTracer2.exit(3523)
            return
        }
        if (forceRestart) {
            post {
                updatePromptWidthDeferred(maxWidth)
            }
        }
        BlockTracer2.exit(3523)
    }

    private fun updatePromptWidthDeferred(maxWidth: Int) {
        BlockTracer2.enter(3522)
        ellipsizePromptText(maxWidth, forceRestart = true)
        BlockTracer2.exit(3522)
    }

    /**
     * Changes to this view's bounds rerun whichever path fits the current data. Calls with
     * unchanged bounds are ignored, so a pass that leaves the geometry as it was queues nothing.
     */
    private fun addSelfLayoutListener() {
        BlockTracer2.enter(3486)
        if (selfLayoutListener != null) {
            BlockTracer2.exit(3486)
            return
        }
        val listener = OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            BlockTracer2.enter(3517)
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                BlockTracer2.exit(3517)
                return@OnLayoutChangeListener
            }
            postAction {
                updateBubbleDeferred()
            }
            BlockTracer2.exit(3517)
        }
        selfLayoutListener = listener
        addOnLayoutChangeListener(listener)
        BlockTracer2.exit(3486)
    }

    /**
     * Watches contentLayout's bounds, which move when the name or constraints change; only the
     * character path reacts.
     */
    private fun addLayoutListener() {
        BlockTracer2.enter(3487)
        if (promptLayoutListener != null) {
            BlockTracer2.exit(3487)
            return
        }
        val listener = OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            BlockTracer2.enter(3519)
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                BlockTracer2.exit(3519)
                return@OnLayoutChangeListener
            }
            postAction {
                refreshBubbleIfShown()
            }
            BlockTracer2.exit(3519)
        }
        promptLayoutListener = listener
        binding.contentLayout.addOnLayoutChangeListener(listener)
        BlockTracer2.exit(3487)
    }

    private fun refreshBubbleIfShown() {
        BlockTracer2.enter(3518)
        if (hasCurrentCharacter()) {
            updatePromptState()
        }
        BlockTracer2.exit(3518)
    }

    private fun updateBubbleDeferred() {
        BlockTracer2.enter(3516)
        if (hasCurrentCharacter()) {
            updatePromptState()
        } else {
            updateBubbleLayout()
        }
        BlockTracer2.exit(3516)
    }

    /**
     * Unknown or missing action types do nothing, but the bubble is still dismissed.
     */
    private fun onPromptClicked(view: View) {
        BlockTracer2.enter(3468)
        when (bubbleConfig?.actionType) {
            "LOGIN" -> {
                CommonUtils.ensureLoggedIn(view)
            }

            "SYNTHESIS" -> {
                openCreationWorks()
            }
        }
        saveBubbleDismissed()
        BlockTracer2.exit(3468)
    }

    /**
     * Persistent bubbles are never dismissed; otherwise the dismissal is recorded under the
     * current scene and prompt text and the prompt is hidden at once.
     */
    private fun saveBubbleDismissed() {
        BlockTracer2.enter(3469)
        val currentConfig = bubbleConfig
        if (currentConfig != null && !currentConfig.persist) {
            HomeRecentCharacterBubblePrefs.markDismissed(getBubbleScene(), getPromptText())
            binding.layoutRecentCharacterPrompt.visibility = View.GONE
        }
        BlockTracer2.exit(3469)
    }

    /**
     * Matches on bubble text, so the posting instance receives its own event too when registered
     * and dismisses a second time. Click-mode instances never register, so they do not receive it.
     */
    @Subscribe
    fun onClickedBubbleEventBus(event: BubbleConfigHolder) {
        BlockTracer2.enter(3465)
        val currentConfig = event.config
        if (currentConfig != null && bubbleConfig != null && currentConfig.bubbleText == (bubbleConfig?.bubbleText ?: "")) {
            saveBubbleDismissed()
        }
        BlockTracer2.exit(3465)
    }

    /**
     * The early return in click mode also skips EventBus registration. Otherwise the path matching
     * the current data is measured before the next draw.
     */
    override fun onAttachedToWindow() {
        BlockTracer2.enter(3499)
        super.onAttachedToWindow()
        if (clickMode) {
            BlockTracer2.exit(3499)
            return
        }
        if (hasCurrentCharacter()) {
            addRefreshOnPreDrawSecond()
        } else if (shouldShowBubble()) {
            addRefreshOnPreDraw()
        }
        CommonUtils.registerEventBus(this)
        BlockTracer2.exit(3499)
    }

    /**
     * Unregisters and cancels pending posts before the base class detaches, so no posted update
     * runs against a detached view.
     */
    override fun onDetachedFromWindow() {
        BlockTracer2.enter(3482)
        CommonUtils.unregisterEventBus(this)
        cancelPendingRunnables()
        super.onDetachedFromWindow()
        BlockTracer2.exit(3482)
    }

    /**
     * Both checks return quietly, so a click with no valid character does nothing.
     */
    private fun openCharacterPage() {
        BlockTracer2.enter(3509)
        val currentCharacter = character ?: run {
            BlockTracer2.exit(3509)
            return
        }
        if (!hasCharacter(currentCharacter)) {
            BlockTracer2.exit(3509)
            return
        }
        TimbreFeatureFacade.startCharacterPage(context, currentCharacter.toCharacterModel())
        BlockTracer2.exit(3509)
    }

    /**
     * Without usable ids, the launcher is called with no args and useDefaultCharacterWhenMissing
     * set to false.
     */
    private fun openCreationWorks() {
        BlockTracer2.enter(3507)
        val args = resolveCharacterArgs()
        if (args != null) {
            HomeCreationWorksLauncher.launchGenerateWords(context, args)
        } else {
            HomeCreationWorksLauncher.launchGenerateWords(context, null, useDefaultCharacterWhenMissing = false)
        }
        BlockTracer2.exit(3507)
    }

    /**
     * The current character wins over the fallback; each needs an id above 0, and a null
     * characterType becomes an empty string.
     */
    private fun resolveCharacterArgs(): HomeCreationCharacterArgs? {
        BlockTracer2.enter(3508)
        character?.takeIf { it.characterId > 0L }?.let {
            val result = HomeCreationCharacterArgs(
                characterId = it.characterId,
                characterType = it.characterType.orEmpty()
            )
            BlockTracer2.exit(3508)
            return result
        }
        fallbackCharacter?.takeIf { it.characterId > 0L }?.let {
            val result = HomeCreationCharacterArgs(
                characterId = it.characterId,
                characterType = it.characterType.orEmpty()
            )
            BlockTracer2.exit(3508)
            return result
        }
        BlockTracer2.exit(3508)
        return null
    }
}
