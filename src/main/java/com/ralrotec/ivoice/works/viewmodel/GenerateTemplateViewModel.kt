/*
 * Drives a screen that applies a subtitle-effect template to either a music cover or a reading and
 * submits the generation task. initialize runs once and starts the points-cost observer and the
 * template list. It also starts the character load, plus the song or reading text taken from a
 * source work or from defaults. Every character load goes through fetchCreationCharacterInfo,
 * whose requestSeq lets only the newest reply land. synthesize checks that a template, a character
 * and a song or non-blank text are present. It then submits through the client matching scene and
 * records the outcome in submitState.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.utils.quickLaunch
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils
import copywriting.GenerateVoiceModel
import copywriting.SongBean
import copywriting.TemplateCreateItem
import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.common.business.event.EventFlags
import com.ralrotec.ivoice.common.business.event.EventRegistry
import com.ralrotec.ivoice.common.business.event.EventStatus
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.common.models.characterIdOf
import com.ralrotec.ivoice.common.models.characterTypeOf
import com.ralrotec.ivoice.common.models.selectedTimbreId
import com.ralrotec.ivoice.common.models.loadCreationCharacterSelection
import com.ralrotec.ivoice.common.utils.RatingDialogHelper
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.works.model.SubtitleEffectScene
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.music.request.SubmitTaskRequest
import fm.lizhi.ralrotec.content.idl.subtitleeffect.response.GetDefaultSubtitleEffectSongResponse
import fm.lizhi.ralrotec.content.idl.music.service.SongFactoryIdlServiceClient
import fm.lizhi.ralrotec.content.idl.subtitleeffect.request.ListSubtitleEffectTemplatesRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesizeVoiceRequest
import fm.lizhi.ralrotec.content.idl.subtitleeffect.response.ListSubtitleEffectTemplatesResponse
import fm.lizhi.ralrotec.content.idl.subtitleeffect.service.SubtitleEffectIdlServiceClient
import fm.lizhi.ralrotec.vip.idl.points.request.GetPointsExpendPlanRequest
import fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlServiceClient
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetDrasavoContextRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetSynthesisVoiceTextRequest
import fm.lizhi.ralrotec.vip.idl.points.response.GetPointsExpendPlanResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.GetDrasavoContextResponse
import fm.lizhi.ralrotec.content.idl.synthesis.response.GetSynthesisVoiceTextResponse
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient
import org.greenrobot.eventbus.EventBus
import character.PointsExpendPlan
import app.home.CreationCharacterInfoSelection
import characterrepository.DefaultCharacterRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class GenerateTemplateViewModel : RepositoryViewModel() {
    /**
     * Each client is made by reflection with newInstance, configured by applyConfig on first use,
     * then reused for the view model's life.
     */
    internal val synthesisClient by lazy { createSynthesisClient() }
    internal val subtitleEffectClient by lazy { createSubtitleEffectClient() }
    internal val songFactoryClient by lazy { createSongFactoryClient() }
    private val synthesisVoiceClient by lazy { createSynthesisVoiceClient() }
    private val pointsClient by lazy { UserPointsIdlServiceClient::class.java.newInstance().applyConfig() }
    val songState: MutableStateFlow<Repository<SongBean>> by lazy { repositoryFlowOf(SongBean::class.java) }

    // 配音人状态
    val characterState = MutableStateFlow<Repository<CreationCharacterInfoSelection>>(Repository.idle())
    val submitState: MutableStateFlow<Repository<GenerateVoiceModel>> by lazy { repositoryFlowOf(GenerateVoiceModel::class.java) }
    val pointsPlanState: MutableStateFlow<Repository<PointsExpendPlan>> by lazy { repositoryFlowOf(PointsExpendPlan::class.java) }
    /**
     * Templates from the last completed loadTemplates; empty until then.
     */
    internal val planList = MutableStateFlow(listOf<TemplateCreateItem>())
    val plans: StateFlow<List<TemplateCreateItem>> = planList
    internal val loadingState = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loadingState
    /**
     * Id of the chosen template; 0 means none. After each completed loadTemplates it names a
     * listed template or is 0.
     */
    internal val selectedPlanId = MutableStateFlow(0L)
    val selectedPlanIdFlow: StateFlow<Long> = selectedPlanId
    private val readingText = MutableStateFlow("")
    val readingTextFlow: StateFlow<String> = readingText
    private val membershipState = MutableStateFlow(PointsCostUiState())
    val membershipFlow: StateFlow<PointsCostUiState> = membershipState
    /**
     * The running points-plan request, cancelled whenever a new one starts.
     */
    private var pointsJob: Job? = null
    /**
     * Raised by each fetchCreationCharacterInfo call; a character reply lands only if this still
     * equals the number taken when its request began.
     */
    internal var requestSeq = 0
    /**
     * Set by the first initialize so later calls return at once.
     */
    private var started = false
    /**
     * MUSIC_COVER until initialize sets it; loaders and the cost observer read it when they run,
     * not when they are started.
     */
    internal var scene = SubtitleEffectScene.MUSIC_COVER
    /**
     * 0 means no source work; submits send it as sourceSynthesisVoiceId only when positive.
     */
    internal var workId = 0L

    private fun createSubtitleEffectClient(): SubtitleEffectIdlServiceClient {
        return SubtitleEffectIdlServiceClient::class.java.newInstance()
            .applyConfig()
    }

    private fun createSongFactoryClient(): SongFactoryIdlServiceClient {
        return SongFactoryIdlServiceClient::class.java.newInstance()
            .applyConfig()
    }

    private fun createSynthesisClient(): SynthesisIdlServiceClient {
        return SynthesisIdlServiceClient::class.java.newInstance()
            .applyConfig()
    }

    private fun createSynthesisVoiceClient(): SynthesisVoiceIdlServiceClient {
        return SynthesisVoiceIdlServiceClient::class.java.newInstance()
            .applyConfig()
    }

    /**
     * Reads the source work's context and fills in the song (cover) or the reading text (other
     * scenes). It falls back to the default song or to the work's own text when the context has
     * none or the request fails. With loadCharacter true, a positive characterId in that context
     * also starts a character fetch with its type and timbre.
     */
    fun loadSourceWork(workId: Long, loadCharacter: Boolean) {
        viewModelScope.launch {

            val result = runCatching {
                synthesisVoiceClient
                    .getDrasavoContext(
                        GetDrasavoContextRequest(
                            workId,
                            "CREATE_SUBTITLE_EFFECT"
                        )
                    )
                    .unwrapData<GetDrasavoContextResponse>()
            }
            if (result.isSuccess) {
                val data = result.getOrNull()!!
                when (scene) {
                    SubtitleEffectScene.MUSIC_COVER -> {
                        val ctx = data.context?.musicContext
                        val music = ctx?.musicSong
                        if (music != null) {
                            // A song that converts to no list item leaves songState unchanged; the
                            // default song is loaded only when musicSong itself is null.
                            SongBean.toSongListBean(0L, listOf(music))?.list?.firstOrNull()?.let {
                                songState.value = Repository.success(it)
                            }
                        } else {
                            loadDefaultSong()
                        }
                        // initialize passes false when it was given a character, so that choice is
                        // not overwritten here.
                        if (loadCharacter) {
                            val characterId = ctx?.characterId ?: 0L
                            if (characterId > 0) {
                                fetchCreationCharacterInfo(characterId, ctx?.characterType ?: "", ctx?.timbreId)
                            }
                        }
                    }

                    else -> {
                        val ctx = data.context?.readContext
                        // A blank detailText counts as missing and falls through to the work's own
                        // text.
                        val detailText = ctx?.detailText?.takeIf { it.isNotBlank() }
                        if (detailText != null) {
                            readingText.value = detailText
                        } else {
                            loadReadingTextFromWork(workId)
                        }
                        if (loadCharacter) {
                            val characterId = ctx?.characterId ?: 0L
                            if (characterId > 0) {
                                fetchCreationCharacterInfo(characterId, ctx?.characterType ?: "", ctx?.timbreId)
                            }
                        }
                    }
                }
            } else {
                // On failure no character is loaded from the work, only the song or text fallback.
                if (scene == SubtitleEffectScene.MUSIC_COVER) {
                    loadDefaultSong()
                } else {
                    loadReadingTextFromWork(workId)
                }
            }
        }
    }

    /**
     * Shows loading, fetches the templates for scene.applyType, stores them and keeps
     * selectedPlanId valid. The finally block clears the loading flag even when the request
     * throws, and in that case planList and the selection stay as they were.
     */
    fun loadTemplates() {
        quickLaunch {
            loadingState.value = true
            try {
                // A null response or a null template list gives an empty list.
                val templates = subtitleEffectClient
                    .listTemplates(ListSubtitleEffectTemplatesRequest(scene.applyType))
                    ?.unwrapData()
                    ?.templates.orEmpty()
                    .map { TemplateCreateItem(it.id, it.templateName, it.coverUrl, 0, it.previewVideoUrl, it.effectParams, it.applyType) }
                planList.value = templates

                // 当前选中的模板不在列表中时改选第一个
                if (templates.isNotEmpty()) {
                    val currentSelectedId = selectedPlanId.value
                    // E.g. selected 7 with ids [3, 5] switches to 3; selected 5 stays; selected 0
                    // picks the first.
                    if (currentSelectedId == 0L || templates.none { it.id == currentSelectedId }) {
                        selectedPlanId.value = templates.first().id
                    }
                } else {
                    // With no templates, findSelectedPlan then returns null and synthesize stops
                    // early.
                    selectedPlanId.value = 0L
                }
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Each call starts another collection that lasts as long as viewModelScope; initialize calls
     * it once.
     */
    fun observePointsCost() {
        viewModelScope.launch {
            // Any change of pricing, song, character or reading text rebuilds the cost from the
            // pricing config, the character's price level and the song's duration (a reading: its
            // text's length, as the text page prices it), and fetches the points plan again.
            combine(
                CommonMembershipAppLike.observeCharge(),
                songState,
                characterState,
                readingText
            ) { config, song, character, text ->
                PointsCostUiState.from(config, character.data,
                    if (scene == SubtitleEffectScene.READING) text.length else song.data?.duration ?: 0)
            }.collect { state ->
                membershipState.value = state
                // Called without an argument, so its default reads totalPoints from the state just
                // written.
                fetchPointsExpendPlan()
            }
        }
    }

    /**
     * Turns a picker selection into a fetch with the selection's id, type and preferred timbre.
     */
    fun selectCharacter(selection: CreationCharacterSelection) {
        fetchCreationCharacterInfo(
            characterId = selection.characterId,
            characterType = characterTypeOf(selection),
            selectedTimbreId = selection.selectedTimbreId
        )
    }

    /**
     * A positive characterId always wins. Otherwise the default character is loaded only if
     * fallbackToDefault is set, and with neither the character state is left unchanged.
     */
    fun applyCharacter(characterId: Long, characterType: String, timbreId: Long?, fallbackToDefault: Boolean) {
        when {
            characterId > 0 -> fetchCreationCharacterInfo(characterId, characterType, timbreId)
            fallbackToDefault -> loadDefaultCharacter()
        }
    }

    fun reloadTemplates() {
        loadTemplates()
    }

    fun setSelectedPlanId(id: Long) {
        selectedPlanId.value = id
    }

    /**
     * Null when the stored id is not in the current list, e.g. 0 after an empty load.
     */
    fun findSelectedPlan(): TemplateCreateItem? {
        val id = selectedPlanId.value
        return planList.value.find { it.id == id }
    }

    /**
     * Derives the id from the loaded selection via characterIdOf; 0 while the state holds no data.
     */
    fun getSelectedCharacterId(): Long {
        return characterState.value.data?.let { characterIdOf(it) } ?: 0L
    }

    /**
     * Replaces any song set earlier, including one from the source work or the default loader.
     */
    fun selectSong(song: SongBean) {
        songState.value = Repository.success(song)
    }

    /**
     * Marks submitState loading before launching, so the UI sees loading at once. It then submits
     * a song-factory task for the song with the selection's timbre and type and the template id.
     */
    fun submitCoverTask(plan: TemplateCreateItem, selection: CreationCharacterInfoSelection, characterId: Long, song: SongBean, shouldCheck: Boolean) {
        submitState.value = Repository.loading()
        quickLaunch {
            // confirmedDuplicate is the inverse of shouldCheck, so shouldCheck false sends true;
            // sourceSynthesisVoiceId is null unless workId is positive.
            val response = songFactoryClient.submitTaskV2(
                SubmitTaskRequest(
                    songId = song.id, timbreId = CreationCharacterHelper.getTimbreId(selection), format = 0, aiTag = null,
                    videoAspectRation = null, subtitleStyle = null, name = song.songName.orEmpty(), taskType = null,
                    sourceType = null, audioUrl = null, audioDuration = null, materialCheckId = null,
                    clientTaskId = null, characterId = characterId, characterType = characterTypeOf(selection),
                    materialEntryType = null, confirmedDuplicate = !shouldCheck, effectTemplateId = plan.id,
                    sourceSynthesisVoiceId = workId.takeIf { it > 0 },
                )
            )
            // Only code 0 counts as success; its processingWorkCount goes to onSynthesizeSuccess.
            if (response.code == 0) {
                onSynthesizeSuccess(response.data?.processingWorkCount)
            } else {
                showSubmitError(response.code, response.msg, ResponseErrorHandler(response))
            }
        }
    }

    /**
     * Same flow as submitCoverTask but sends the text to the synthesis client; the same
     * confirmedDuplicate and sourceSynthesisVoiceId rules apply.
     */
    fun submitReadingTask(plan: TemplateCreateItem, selection: CreationCharacterInfoSelection, characterId: Long, readingText: String, shouldCheck: Boolean) {
        submitState.value = Repository.loading()
        quickLaunch {
            val response = synthesisClient.synthesizeVoiceV2(
                SynthesizeVoiceRequest(
                    timbreId = CreationCharacterHelper.getTimbreId(selection), text = readingText, source = 0, noise = 0,
                    documentName = null, aiAudioIdentification = null, format = null, videoAspectRation = null,
                    subtitleStyle = null, voiceName = null, characterId = characterId,
                    characterType = characterTypeOf(selection), confirmedDuplicate = !shouldCheck,
                    effectTemplateId = plan.id, sourceSynthesisVoiceId = workId.takeIf { it > 0 },
                )
            )
            if (response.code == 0) {
                onSynthesizeSuccess(response.data?.processingWorkCount)
            } else {
                showSubmitError(response.code, response.msg, ResponseErrorHandler(response))
            }
        }
    }

    /**
     * Every missing precondition returns silently without touching submitState: no selected
     * template, no character data, a non-positive character or template id, no song for a cover,
     * or empty text for a reading.
     */
    fun synthesize(shouldCheckSelection: Boolean = false) {
        val template = findSelectedPlan() ?: return
        val selection = characterState.value.data ?: return
        val characterId = characterIdOf(selection)
        if (characterId <= 0L || template.id <= 0L) return

        when (scene) {
            SubtitleEffectScene.MUSIC_COVER -> {
                val song = songState.value.data ?: return
                submitCoverTask(
                    plan = template,
                    selection = selection,
                    characterId = characterId,
                    song = song,
                    shouldCheck = shouldCheckSelection
                )
            }

            else -> {
                // The trimmed text is both checked and sent, so whitespace-only text counts as
                // empty.
                val text = readingText.value.trim()
                if (text.isEmpty()) return
                submitReadingTask(
                    plan = template,
                    selection = selection,
                    characterId = characterId,
                    readingText = text,
                    shouldCheck = shouldCheckSelection
                )
            }
        }
    }

    /**
     * Only the first call has effect. It stores scene and workId before anything that reads them
     * starts, and seeds readingText only when the given text is not blank. It then starts the cost
     * observer, the templates, the character and the content loads.
     */
    fun initialize(
        scene: SubtitleEffectScene,
        readingText: String,
        workId: Long,
        characterId: Long,
        characterType: String,
        timbreId: Long?,
        reloadTemplates: Boolean
    ) {
        if (started) return
        started = true
        this.scene = scene
        this.workId = workId
        if (readingText.isNotBlank()) {
            this.readingText.value = readingText
        }
        observePointsCost()
        loadTemplates()
        // The default character is fetched only when there is no positive characterId,
        // reloadTemplates is true and there is no source work; e.g. characterId 0, reloadTemplates
        // true, workId 0 loads the default.
        applyCharacter(characterId, characterType, timbreId, reloadTemplates && workId <= 0L)
        if (workId > 0) {
            // The work's context supplies the character only when none was given. Without a work,
            // a reading keeps its given text and only a cover loads the default song.
            loadSourceWork(workId, characterId <= 0)
        } else if (scene == SubtitleEffectScene.MUSIC_COVER) {
            loadDefaultSong()
        }
    }

    private fun fetchCreationCharacterInfo(characterId: Long, characterType: String, selectedTimbreId: Long? = null) {
        // E.g. call A takes seq 1 and call B seq 2. When A's reply arrives requestSeq is 2, so A
        // is dropped and only B lands.
        val seq = ++requestSeq
        characterState.value = Repository.loading()
        quickLaunch {
            val selection = loadCreationCharacterSelection(characterId, characterType, selectedTimbreId)

            // 期间已发起新的配音人请求时丢弃本次结果
            if (seq != requestSeq) return@quickLaunch
            if (selection != null) {
                characterState.value = Repository.success(selection)
            } else {
                // A null selection, for whatever reason, becomes a plain failed state.
                characterState.value = Repository.failed()
            }
        }
    }

    /**
     * The default reads the shown total points at call time; a missing or non-numeric total
     * becomes 0.
     */
    fun fetchPointsExpendPlan(scene: Int = membershipState.value.totalPoints.toIntOrNull() ?: 0) {
        // Loading is shown first. Cancelling the previous job keeps an older request that has not
        // yet written its result from landing after this one.
        pointsPlanState.value = Repository.loading()
        pointsJob?.cancel()
        pointsJob = quickLaunch {
            pointsPlanState.value = Repository.success(CommonMembershipAppLike.getPointsExpendPlan(scene))
        }
    }

    @JvmName("membershipFlowOf")
    fun getMembershipFlow(): StateFlow<PointsCostUiState> {
        return membershipFlow
    }

    @JvmName("readingTextFlowOf")
    fun getReadingTextFlow(): StateFlow<String> {
        return readingTextFlow
    }

    /**
     * MUSIC_COVER until initialize has run.
     */
    fun getScene(): SubtitleEffectScene {
        return scene
    }

    @JvmName("characterStateOf")
    fun getCharacterState(): MutableStateFlow<Repository<CreationCharacterInfoSelection>> {
        return characterState
    }

    @JvmName("selectedPlanIdFlowOf")
    fun getSelectedPlanIdFlow(): StateFlow<Long> {
        return selectedPlanIdFlow
    }

    @JvmName("plansOf")
    fun getPlans(): StateFlow<List<TemplateCreateItem>> {
        return plans
    }

    @JvmName("loadingFlowOf")
    fun getLoadingFlow(): StateFlow<Boolean> {
        return loadingFlow
    }

    /**
     * For code 10200023 the failure keeps the code inside GenerateVoiceModel with the message, and
     * action is not run. Any other code runs action, which shows the response message, then sets a
     * plain failed state.
     */
    private fun showSubmitError(code: Int, msg: String?, action: () -> Unit) {
        if (code == 10200023) {
            submitState.value = Repository(RepStatus.FAILED, GenerateVoiceModel(0L, errorCode = code), msg)
        } else {
            action.invoke()
            submitState.value = Repository.failed()
        }
    }

    /**
     * The Int received is the response's processingWorkCount, stored as inProgressTaskCount. The
     * steps run in order: log, rating check, success state, EventFlags enabled, then EventRegistry
     * and EventStatus posted on the default EventBus.
     */
    internal fun onSynthesizeSuccess(taskId: Int?) {
        Logz.tag("GenerateTemplateViewModel").i("synthesize success scene=${scene.applyType}")

        RatingDialogHelper.handleRatingEvent(0)
        submitState.value = Repository.success(GenerateVoiceModel(0L, inProgressTaskCount = taskId))
        EventFlags.setEnabled(true)
        EventBus.getDefault().post(EventRegistry())
        EventBus.getDefault().post(EventStatus(2, true))
    }

    /**
     * Fills readingText from the work's stored text; a blank text or a failed request leaves the
     * current text untouched.
     */
    private fun loadReadingTextFromWork(workId: Long) {
        viewModelScope.launch {
            val result = runCatching {
                synthesisVoiceClient.getSynthesisVoiceText(
                    GetSynthesisVoiceTextRequest(
                        workId
                    )
                )
                    .unwrapData<GetSynthesisVoiceTextResponse>()
            }
            if (result.isSuccess) {
                result.getOrNull()?.text?.let {
                    if (it.isNotBlank()) {
                        readingText.value = it
                    }
                }
            }
        }
    }

    /**
     * Fetches the default song and applies it through selectSong; a null response, song or
     * converted item leaves songState as is.
     */
    private fun loadDefaultSong() {
        quickLaunch<Unit> {
            val response = subtitleEffectClient
                .getDefaultSong()
                ?.unwrapData()
            response?.song?.let {
                SongBean.toSongListBean(0L, listOf(it))?.list?.firstOrNull()?.let { song ->
                    selectSong(song)
                }
            }
        }
    }

    /**
     * Fetches the default character summary, then loads its full info through
     * fetchCreationCharacterInfo. A null summary leaves the character state unchanged.
     */
    private fun loadDefaultCharacter() {
        // The number is read, not raised: e.g. taken as 3, if selectCharacter runs meanwhile
        // requestSeq becomes 4 and the default is dropped.
        val seq = requestSeq
        viewModelScope.launch {
            val summary = DefaultCharacterRepository.fetchDefaultCharacter() ?: return@launch
            // 期间已发起新的配音人请求时不再覆盖
            if (seq != requestSeq) return@launch
            fetchCreationCharacterInfo(
                characterId = summary.characterId,
                characterType = summary.characterType
            )
        }
    }

    /** The timbre of the chosen character, 0 while none has loaded. */
    fun selectedCharacterId(): Long = characterState.value.data?.selectedTimbreId() ?: 0L

    /**
     * Refetches with the default argument, i.e. the current totalPoints.
     */
    fun loadPointsExpendPlan() = fetchPointsExpendPlan()

    companion object

    /**
     * Can be passed wherever a no-argument callback is expected; invoking it shows the response's
     * message through CommonUtils.showResponseMessage.
     */
    class ResponseErrorHandler(private val response: ITResponse<*>) : () -> Unit {
        /**
         * invoke and reportResponse show the same message.
         */
        override fun invoke() {
            reportResponse()
        }

        fun reportResponse() {
            CommonUtils.showResponseMessage(response)
        }
    }

    /**
     * Behaves exactly as ResponseErrorHandler.
     */
    class ResponseErrorHandlerAlt(private val response: ITResponse<*>) : () -> Unit {
        override fun invoke() {
            reportResponse()
        }

        fun reportResponse() {
            CommonUtils.showResponseMessage(response)
        }
    }
}
