/*
 * Holds the state behind a text-to-voice creation screen: the chosen character, the export
 * settings, a quick-listen synthesis, a full synthesis, the points cost and the length gate on the
 * video option. Requests run through quickLaunch and post Repository loading or success values
 * into MutableStateFlows that the screen observes. After a quick listen is posted, server pushes
 * on the SYNTHESIS_VOICE_PROGRESS_MSG topic update it; the subscription is made in init and
 * dropped in onCleared. The synthesizing flag is raised by a new selection, new content or a noise
 * change, and only a matching push lowers it. Many members near the end only forward to the
 * methods above.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.utils.quickLaunch
import androidx.lifecycle.viewModelScope
import app.home.CreationCharacterInfoSelection as CharacterSelectionInfo
import com.zentezo.component.quasafen.push.model.PushData
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.utils.LogUtil
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import kotlin.text.Regex
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.json.JSONObject
import character.PointsExpendPlan
import viewmodel.Repository
import viewmodel.RepositoryViewModel
import copywriting.GenerateVoiceModel
import app.TimbreFeatureFacade

class GenerateWordsViewModel : RepositoryViewModel(), PushManager.PushListener {
  /**
   * Created on first use by reflection through the no-argument constructor and passed through
   * IdlRequestConfig.applyConfig. Both synthesis requests use this one instance.
   */
  private val synthesisClient: SynthesisIdlServiceClient by lazy {
    IdlRequestConfig.applyConfig(
      SynthesisIdlServiceClient::class.java.newInstance()
    )
  }

  /**
   * This is null when the timbre view model is not an ICharacterDataManager. The character loaders
   * then post success with null data rather than an error.
   */
  private val characterDataManager: ICharacterDataManager? by lazy {
    TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager
  }

  /**
   * The quick-listen task. Its data carries the task id that onPush matches against incoming
   * pushes.
   */
  val synthesisStateFlow by lazy { MutableStateFlow(Repository.terminate<GenerateVoiceModel>()) }
  val synthesizeStateFlow by lazy { createStateFlow(GenerateVoiceModel::class.java) }
  val topCharactersFlow =
    MutableStateFlow(Repository.terminate<List<com.ralrotec.ivoice.common.models.CharacterModel>>())
  val pointsExpendPlanFlow by lazy { createStateFlow(PointsExpendPlan::class.java) }

  private var readFile: ReadFileModel? = null
  private var fileLoaded = false
  /**
   * updateEditTime sets editTimeMillis and formattedTime together. Unless a call overwrites them,
   * later calls keep them, so successive default names share one timestamp.
   */
  private var editTimeMillis: Long? = null
  /**
   * onFileRead compares this hash to tell a different file from a re-read of the same one.
   */
  private var fileHash: String? = null
  private var formattedTime: String? = null
  private val exportSettingsFlow = MutableStateFlow(ExportSettingsModel())
  private val videoOptionEnabledFlow = MutableStateFlow(true)
  private var wordCount = 0
  /**
   * Only the points-plan request is stored here, and a new plan request cancels it.
   */
  private var synthesisJob: Job? = null
  private val pointsCostFlow = MutableStateFlow(0)
  private val membershipStateFlow = MutableStateFlow(PointsCostUiState())
  /**
   * Holds the first 200 characters of the last text sent for a quick listen. It stays empty until
   * a quick listen returns or recordSynthesizeContent runs.
   */
  private var lastTextContent = ""

  private var synthesizing = false
  /**
   * Created without a lock. The pattern gives ten digits: two each for month, day, hour, minute
   * and second.
   */
  private val dateFormat by lazy(LazyThreadSafetyMode.NONE) {
    SimpleDateFormat("MMddHHmmss", Locale.getDefault())
  }
  /**
   * Matches one whitespace character, so replace removes spaces, tabs and line breaks before the
   * five-character name prefix is taken.
   */
  private val whitespacePattern = Regex("\\s")
  private val videoWordLimit = 360
  val selectionFlow =
    MutableStateFlow(Repository.terminate<CharacterSelectionInfo>())

  /**
   * Pushes can arrive before any quick listen exists. onPush ignores them until synthesisStateFlow
   * holds a task with a non-zero id.
   */
  init {
    NetworkManager.subscribe("SYNTHESIS_VOICE_PROGRESS_MSG", this)
    observePointsCost()
  }

  fun getExportSettingsFlow(): StateFlow<ExportSettingsModel> = exportSettingsFlow
  val exportSettings: StateFlow<ExportSettingsModel> get() = exportSettingsFlow
  val selectionState get() = selectionFlow

  fun updateExportSettings(transform: (ExportSettingsModel) -> ExportSettingsModel) = transformExportSettings(transform)
  fun getMembershipFlow(): StateFlow<PointsCostUiState> = membershipStateFlow

  fun refreshTopCharacters() {
    loadTopCharacters()
  }

  /** A quick listen being made: the page's settings, character and quick listen wait for it. */
  fun isSynthesizing() = isSynthesisInProgress()

  // Loading, or a task whose status is 1 or 2, counts as still running.
  fun isSynthesisInProgress(): Boolean {
    // A state with no task data counts as idle unless its status is LOADING.
    val current = synthesisStateFlow.value
    return current.status == RepStatus.LOADING ||
      current.data?.status == 1 || current.data?.status == 2
  }

  /**
   * This can only raise the flag. After setPendingSynthesis(true), a call with false leaves it
   * true, and only onPush lowers it.
   */
  fun setPendingSynthesis(pending: Boolean) {
    if (!synthesizing) {
      synthesizing = pending
    }
  }

  fun setPointsCost(points: Int) {
    // Negative values clamp to zero, so -5 becomes 0 and 30 stays 30.
    pointsCostFlow.value = points.coerceAtLeast(0)
  }

  fun observePointsCost() {
    // combine emits once all three flows have a value, then again on any change. Because init
    // calls this, another call would add a second collector writing membershipStateFlow.
    viewModelScope.launch {
      combine(
        CommonMembershipAppLike.observeCharge(),
        selectionFlow,
        pointsCostFlow
      ) { membership, selection, points ->
        PointsCostUiState.from(membership, selection.data, points)
      }.collect { membershipStateFlow.value = it }
    }
  }

  fun loadTopCharacters() {
    // Earlier loads are not cancelled, so the request that finishes last sets the list.
    topCharactersFlow.value = Repository.loading()
    quickLaunch {
      val characters = characterDataManager?.requestTopCharacters()
      topCharactersFlow.value = Repository.success(characters)
    }
  }

  fun requestCreationCharacterInfo(
    characterId: Long,
    characterType: String,
    selectedTimbreId: Long?
  ) {
    // selectionFlow is loading while the request runs. Quick listen and full synthesis read its
    // data, so they can start only once a selection with data has been posted.
    selectionFlow.value = Repository.loading()
    quickLaunch {
      val info = characterDataManager?.requestCreationCharacterInfo(
        characterId,
        characterType,
        selectedTimbreId
      )
      selectionFlow.value = Repository.success(info)
    }
  }

  fun requestPointsExpendPlan(
    points: Int = getMembershipFlow().value.cost.toIntOrNull() ?: 0,
    isMarketTraining: Boolean = true
  ) {
    // By default, points come from the membership cost text, and text that is not a number gives
    // 0.
    pointsExpendPlanFlow.value = Repository.loading()
    // Cancelling the previous job keeps a slower, older plan from overwriting a newer one.
    synthesisJob?.cancel()
    synthesisJob = quickLaunch {
      val plan = CommonMembershipAppLike.getPointsExpendPlan(points)
      pointsExpendPlanFlow.value = Repository.success(plan)
    }
  }

  fun selectCharacter(selection: CharacterSelectionInfo) {
    selectionFlow.value = Repository.success(selection)
    // Choosing a character marks a new synthesis as pending.
    setPendingSynthesis(true)
  }

  fun onCharacterSelected(selection: CreationCharacterSelection) {
    requestCreationCharacterInfo(
      selection.characterId,
      CreationCharacterHelper.getSelectionTypeValue(selection),
      selection.selectedTimbreId
    )
  }

  fun onFileRead(readFileModel: ReadFileModel) {
    readFile = readFileModel
    // A first read or a changed hash counts as a new file: the edit time is overwritten and the
    // default name is rebuilt. On a re-read of the same file, the edit time is filled only if
    // unset, and the name is rebuilt only while the user has not customized it.
    val hashChanged = !fileLoaded || fileHash != readFileModel.fileHash
    fileLoaded = true
    if (hashChanged) {
      fileHash = readFileModel.fileHash
      updateEditTime(readFileModel.lastEditTime, true)
    } else {
      updateEditTime(readFileModel.lastEditTime)
    }
    if (hashChanged || !exportSettingsFlow.value.isFileNameCustomized) {
      updateDefaultNameFromFile()
    }
  }

  fun updateDefaultNameFromFile() {
    val model = readFile ?: return
    // When simpleContent is blank, contentText is used instead. For example, "Hello world" is
    // cleaned to "Helloworld" and cut to "Hello".
    val source =
      model.simpleContent.takeIf { it.isNotBlank() } ?: model.contentText.toString()
    val cleaned = source.replace(whitespacePattern, "").take(5)
    val fileName = buildExportName(cleaned)
    transformExportSettings { current ->
      current.copy(fileName, false)
    }
  }

  fun updateEditTime(millis: Long?, overwrite: Boolean = false) {
    // Without overwrite, a time that is already set is kept. A null, zero or negative millis falls
    // back to the current time.
    if (overwrite || editTimeMillis == null) {
      val finalMillis = when {
        millis != null && millis > 0L -> millis
        else -> System.currentTimeMillis()
      }
      editTimeMillis = finalMillis
      formattedTime = dateFormat.format(Date(finalMillis))
    }
  }

  private fun buildExportName(cleaned: String): String {
    // Passing null only fills the time if none exists yet. The name is the prefix followed by the
    // ten time digits, cut to 20 characters. A five-character prefix gives 15 characters, and an
    // empty prefix gives the time alone.
    updateEditTime(null)
    val timePart = formattedTime ?: dateFormat.format(Date(editTimeMillis ?: System.currentTimeMillis()))
    formattedTime = timePart
    val prefix = cleaned.ifEmpty { "" }
    val raw = prefix + timePart
    val limited = raw.take(20)
    return limited.ifBlank { timePart }
  }

  fun isTextChanged(textContent: StringBuilder): Boolean {
    val text = textContent.toString()
    // Only the first 200 characters are compared, the same cut that quickSynthesize stores, so
    // edits beyond them do not count as a change.
    val prefix = if (text.length > 200) text.substring(0, 200) else text.substring(0, text.length)
    return lastTextContent != prefix
  }

  fun setWordCount(wordCount: Int) {
    this.wordCount = wordCount
    // A count of 360 enables the video option and 361 disables it. The flow is written only when
    // the value changes.
    val enable = wordCount <= videoWordLimit
    if (videoOptionEnabledFlow.value != enable) {
      videoOptionEnabledFlow.value = enable
    }
  }

  fun getVideoOptionEnabledFlow(): StateFlow<Boolean> = videoOptionEnabledFlow

  fun updateVideoOption(wordCount: Int) {
    // The limit here is 2000, not videoWordLimit. Both methods write the same flow, so the later
    // call decides.
    val enable = wordCount <= 2000
    LogUtil.logDebug(this, "updateVideoOptionByWordCount count $wordCount, enable = $enable")
    if (videoOptionEnabledFlow.value != enable) {
      videoOptionEnabledFlow.value = enable
    }
  }

  fun quickSynthesize(
    textContent: StringBuilder,
    speed: Int,
    noiseType: Int = getExportSettingsFlow().value.noiseType,
    targetFileName: String? = null
  ) {
    // With no selection, or a timbre id that is not positive, this returns without changing any
    // state.
    val characterId = selectionFlow.value.data?.let {
      CreationCharacterHelper.getTimbreId(it)
    } ?: return
    if (characterId <= 0L) return

    // LOADING makes isSynthesisInProgress true until the result is posted.
    synthesisStateFlow.value = Repository(RepStatus.LOADING)
    quickLaunch {
      val model = synthesisClient.quickSynthesizeVoice(
        textContent.toString(),
        targetFileName,
        characterId,
        speed,
        noiseType
      )
      // The snapshot is stored only after the request returns, so isTextChanged compares against
      // the last finished request.
      lastTextContent = textContent.toString().take(200)
      synthesisStateFlow.value = Repository.success(model)
    }
  }

  fun updateFileNameFromContent(contentSegment: String) {
    val state = exportSettingsFlow.value
    // A customized name is kept. Otherwise the name comes from the first five non-whitespace
    // characters of contentSegment.
    if (state.isFileNameCustomized) {
      return
    }
    updateEditTime(null)
    val cleaned = contentSegment.replace(whitespacePattern, "").take(5)
    val fileName = buildExportName(cleaned)
    transformExportSettings { current ->
      current.copy(fileName, false)
    }
  }

  fun synthesizeVoice(
    textInvoke: (() -> String),
    volume: Int,
    backgroundMusicUrl: String?,
    settings: ExportSettingsModel?,
    isMarketTraining: Boolean
  ) {
    val selection = selectionFlow.value.data
    val characterId = selection?.let { CreationCharacterHelper.getTimbreId(it) } ?: 0L
    // Returns without changing any state when there is no selection, the timbre id is not positive
    // or settings is null.
    if (selection == null || characterId <= 0L || settings == null) return

    synthesizeStateFlow.value = Repository.loading()
    quickLaunch {
      // textInvoke is called inside the coroutine, so the text is read when the request starts
      // rather than when this method is called.
      val model = synthesisClient.synthesizeVoice(
        characterId,
        textInvoke(),
        volume,
        settings,
        backgroundMusicUrl,
        selection,
        isMarketTraining
      )
      synthesizeStateFlow.value = Repository.success(model)
    }
  }

  fun transformExportSettings(transform: (ExportSettingsModel) -> ExportSettingsModel) {
    setExportSettings(transform(exportSettingsFlow.value))
  }

  fun setExportSettings(settings: ExportSettingsModel) {
    val previous = exportSettingsFlow.value
    exportSettingsFlow.value = settings
    // A change of noiseType raises the pending flag, as a new selection does. Other field changes
    // leave it alone.
    if (previous.noiseType != settings.noiseType && !synthesizing) {
      synthesizing = true
    }
  }

  override fun onPush(biz: String, `object`: JSONObject?, rawPushData: PushData) {
    // runCatching absorbs parse failures, such as a non-numeric status making toInt throw, and the
    // state then stays as it was.
    runCatching {
      val taskModel = synthesisStateFlow.value.data
      val taskId = taskModel?.id ?: 0L
      if (biz == "SYNTHESIS_VOICE_PROGRESS_MSG" && `object` != null && taskModel != null) {
        // A missing id reads as 0, which never matches because a taskId of 0 is rejected.
        val refreshId = if (`object`.has("id")) `object`.getLong("id") else 0L
        // Only progress for the task currently being tracked is applied.
        if (taskId != 0L && refreshId == taskId) {
          val status = if (`object`.has("status")) `object`.getString("status") else "0"
          val intStatus = status.toInt()
          val name = if (`object`.has("name")) `object`.getString("name") else ""
          val url = if (`object`.has("synthesisAudioUrl")) `object`.getString("synthesisAudioUrl") else ""
          val succeedTime = if (`object`.has("succeedTime")) `object`.getString("succeedTime") else ""
          val errorCode = if (`object`.has("failReason")) `object`.getString("failReason") else ""
          val estimatedTime = if (`object`.has("estimatedRemainingTime")) `object`.getString("estimatedRemainingTime") else ""
          val duration = if (`object`.has("synthesisAudioDuration")) `object`.getInt("synthesisAudioDuration") else 0

          // Any push that matches the tracked task lowers the pending flag.
          synthesizing = false
          // Keys missing from the push write empty text or 0 rather than keeping earlier values.
          // failReason goes to auxText1 and estimatedRemainingTime to auxText2.
          synthesisStateFlow.value = Repository.success(
            taskModel.copy().apply {
              this.status = intStatus
              this.name = name
              this.synthesisAudioUrl = url
              this.succeedTime = succeedTime
              this.auxText1 = errorCode
              this.auxText2 = estimatedTime
              this.synthesisAudioDuration = duration
            })
        }
      }
    }
  }

  override fun onCleared() {
    // Unsubscribing stops the push manager from calling onPush on a cleared view model.
    NetworkManager.unsubscribe("SYNTHESIS_VOICE_PROGRESS_MSG", this)
    super.onCleared()
  }

  // The names the screen and its pieces call the members above by.
  val synthesisState get() = synthesizeStateFlow
  val quickVoiceState get() = synthesisStateFlow
  val pointsPlanState get() = pointsExpendPlanFlow
  val pointsExpendPlanState get() = pointsExpendPlanFlow
  val videoExportEnabled: StateFlow<Boolean> get() = videoOptionEnabledFlow
  val videoOptionEnabled: StateFlow<Boolean> get() = videoOptionEnabledFlow

  /**
   * setReadFile and setReadFileModel both forward to onFileRead, so each applies the same hash
   * check.
   */
  fun setReadFile(readFileModel: ReadFileModel) = onFileRead(readFileModel)

  fun setReadFileModel(readFileModel: ReadFileModel) = onFileRead(readFileModel)

  /** A cover or dubbing work's length in seconds: up to 360 (six minutes) it may be a video. */
  fun setCostSeconds(seconds: Int) = setWordCount(seconds)

  val isWithinVideoDuration: StateFlow<Boolean> get() = videoOptionEnabledFlow

  /** The points the work will cost, with one line per item. */
  val pointsCostInfo: StateFlow<PointsCostUiState> get() = membershipStateFlow

  /** True when the character or noise changed since the last synthesis went out. */
  fun isSelectionChanged(): Boolean = synthesizing

  /** New content asks for a new synthesis, as a new selection does. */
  fun setContentUpdated(updated: Boolean) = setPendingSynthesis(updated)

  /**
   * Uses the same 360 cap as setWordCount.
   */
  fun setContentLength(length: Int) = setWordCount(length)

  fun updatePointsCost(points: Int) = setPointsCost(points)

  /**
   * Takes both defaults, so the points come from the current membership cost text.
   */
  fun requestPointsPlan() = requestPointsExpendPlan()

  fun loadCharacter(characterId: Long, characterType: String, selectedTimbreId: Long?) =
    requestCreationCharacterInfo(characterId, characterType, selectedTimbreId)

  fun isContentChanged(textContent: StringBuilder): Boolean = isTextChanged(textContent)

  fun applySelection(selection: CharacterSelectionInfo) = selectCharacter(selection)

  /** With no character given, the top characters are offered for the user to pick from. */
  fun loadDefaultCharacter() = loadTopCharacters()

  val emptyCharactersState get() = topCharactersFlow

  /**
   * source is passed as the speed argument, and noiseType falls back to the current export
   * settings.
   */
  fun quickGenerate(textContent: StringBuilder, source: Int, fileName: String?) =
    quickSynthesize(textContent, source, targetFileName = fileName)

  /** A default file name made from the text; a name the user typed is kept by the caller. */
  fun setFileName(name: String) = transformExportSettings { it.copy(fileName = name) }

  /** Keeps the snapshot isTextChanged compares with, cut as quickSynthesize cuts it. */
  fun recordSynthesizeContent(content: String) {
    // take(200) stores shorter content whole.
    lastTextContent = content.take(200)
  }

  companion object

}
