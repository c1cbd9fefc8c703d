/*
 * Backs an AI copywriting panel: it turns a copywriting config into four selectable option groups
 * (purpose, style, language, length) and keeps the user's choices in state flows. It also submits
 * a generate request and polls for the result, exposing progress, output text and errors through
 * state flows. Callers must call initialize first. Until a non-null config is stored,
 * generateOrRegenerate, fineTune and buildSelectionSummary do nothing or return null. Each new
 * generation cancels the running job, so only the latest request can write output, and only a
 * successful run records the generate type and task id.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import fm.lizhi.ralrotec.content.idl.copywriting.request.GenerateCopywritingRequest
import fm.lizhi.ralrotec.content.idl.copywriting.request.GetGenerateResultRequest
import fm.lizhi.ralrotec.content.idl.copywriting.service.CopywritingIdlServiceClient
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.RequestResult
import com.ralrotec.ivoice.sdk.network.TaskState
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.logWarnWithTag
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.AiCopywritingGenerateState
import com.ralrotec.ivoice.works.utils.AiCopywritingTrackerHelper.GenerateType
import copywriting.AiCopywritingConfig
import copywriting.AiCopywritingFineTuneOption
import copywriting.AiCopywritingOptionGroup
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * AI文案面板 ViewModel
 *
 * 职责边界：
 * - 负责 AI 文案生成流程（调用接口、轮询结果）
 * - 负责生成结果状态管理和错误处理
 * - 不负责配置的拉取
 */
class AiCopywritingViewModel : ViewModel() {
  /**
   * Defaults used by startGenerate when the config gives no positive polling interval or maximum
   * polling duration.
   */
  companion object {
    private const val TAG = "AiCopywritingViewModel"
    private const val DEFAULT_POLL_INTERVAL_MS = 3000L
    private const val DEFAULT_TIMEOUT_MS = 30000L
  }

  // API Client 懒加载
  private val clientLazy = lazy { createClient() }

  /**
   * Called only once, through clientLazy, so every request in this ViewModel shares one client
   * built with timeout = 30.
   */
  private fun createClient(): CopywritingIdlServiceClient {
    BlockTracer2.enter(10481)
    val client = CopywritingIdlServiceClient().applyConfig(timeout = 30)
    BlockTracer2.exit(10481)
    return client
  }

  private fun getClient(): CopywritingIdlServiceClient {
    BlockTracer2.enter(10467)
    val client = clientLazy.value
    BlockTracer2.exit(10467)
    return client
  }

  // ========== 选项列表状态 ==========

  private val _optionGroups = MutableStateFlow<List<AiCopywritingOptionGroup>>(emptyList())
  /**
   * Group order is fixed by buildOptionGroups, and buildRequest and buildSelectionSummary read the
   * selection by position: 0 purpose, 1 style, 2 language, 3 length.
   */
  val optionGroupsFlow: StateFlow<List<AiCopywritingOptionGroup>> = _optionGroups.asStateFlow()

  /**
   * Holds one selected option index per group. initialize keeps it the same length as the groups,
   * which setSelectedIndex relies on when it writes by group index.
   */
  private val _selectedIndices = MutableStateFlow<List<Int>>(emptyList())
  val selectedIndicesFlow: StateFlow<List<Int>> = _selectedIndices.asStateFlow()

  // ========== 生成流程配置 ==========

  private var sourceId: Long = 0L
  /**
   * Stored by initialize and sent unchanged on every generate request.
   */
  private var characterType: String = ""
  /**
   * Null until initialize gets a config; while it is null, no generation can start and no
   * selection summary is built.
   */
  private var copywritingOptions: AiCopywritingConfig? = null

  // ========== 生成状态 ==========

  private var hasGenerated: Boolean = false
  /**
   * Holds the latest generate coroutine so that a new generation, reset or onCleared can cancel
   * it.
   */
  private var generateJob: Job? = null

  private val _generateState = MutableStateFlow(AiCopywritingGenerateState.IDLE)
  val generateStateFlow: StateFlow<AiCopywritingGenerateState> = _generateState.asStateFlow()

  private val _outputText = MutableStateFlow("")
  val outputTextFlow: StateFlow<String> = _outputText.asStateFlow()

  private val _finetuneOptions =
    MutableStateFlow<List<AiCopywritingFineTuneOption>>(emptyList())
  val optimizeOptionsFlow: StateFlow<List<AiCopywritingFineTuneOption>> =
    _finetuneOptions.asStateFlow()

  private val _tip = MutableStateFlow("")
  val tipFlow: StateFlow<String> = _tip.asStateFlow()

  private val _errorMessage = MutableStateFlow<String?>(null)
  val errorMessageFlow: StateFlow<String?> = _errorMessage.asStateFlow()

  // 最近一次生成成功的 generateType（用于追踪上报）
  private var _generateType: GenerateType = GenerateType.FIRST_GENERATE
  /**
   * Changes only when a generation succeeds, so a failed or timed-out run leaves the previous
   * value in place.
   */
  val trackedGenerateType: GenerateType get() = _generateType

  // 当前发起的生成类型，生成成功后写入 _generateType
  private var pendingGenerateType: GenerateType = GenerateType.FIRST_GENERATE

  // 最近一次生成成功的 taskId（用于追踪上报）
  private var _taskId: String = ""
  /**
   * Empty until the first successful generation and cleared again by reset.
   */
  val taskId: String get() = _taskId

  override fun onCleared() {
    BlockTracer2.enter(10480)
    super.onCleared()
    generateJob?.cancel()
    BlockTracer2.exit(10480)
  }

  /**
   * 根据配置初始化选项列表
   * @param sourceId 来源ID（大于 0 时传给 generate 请求）
   * @param characterType 角色类型（传给 generate 请求）
   * @param config 文案配置项
   */
  fun setCharacterInfo(characterId: Long, characterType: String, config: AiCopywritingConfig?) =
    initialize(characterId, characterType, config)

  /**
   * If config is null, this clears the groups, selections, fine-tune options and tip, but the
   * sourceId and characterType passed in are still stored.
   */
  fun initialize(sourceId: Long, characterType: String, config: AiCopywritingConfig?) {
    BlockTracer2.enter(10468)
    this.sourceId = sourceId
    this.characterType = characterType
    this.copywritingOptions = config
    if (config == null) {
      _optionGroups.value = emptyList()
      _selectedIndices.value = emptyList()
      _finetuneOptions.value = emptyList()
      _tip.value = ""
      BlockTracer2.exit(10468)
      return
    }

    // The previous groups and selections are captured before they are overwritten, so the
    // selection can be carried over to the new config.
    val previousOptionGroups = _optionGroups.value
    val previousIndices = _selectedIndices.value

    val groups = buildOptionGroups(config)
    // Compares the new groups with the old ones by equality. A repeat call with an identical
    // config keeps the existing indices.
    val configChanged = groups != previousOptionGroups
    _optionGroups.value = groups
    // When the config changed, the selection follows the option key, not the position. For
    // example, old style keys [a, b, c] with 2 selected give key c. New keys [c, d] then select 0,
    // and if c is gone the group's defaultSelected is used.
    _selectedIndices.value = if (configChanged) {
      groups.mapIndexed { index, group ->
        val previousGroup = previousOptionGroups.getOrNull(index)
        val previousOptionKey =
          previousGroup?.optionKeys?.getOrNull(previousIndices.getOrNull(index) ?: -1)
        previousOptionKey
          ?.let { optionKey ->
            group.optionKeys.indexOf(optionKey).takeIf { selectedIndex -> selectedIndex >= 0 }
          }
          ?: group.defaultSelected
      }
    } else {
      // With an unchanged config, an index is kept only if it is still inside that group's
      // options; otherwise defaultSelected is used.
      groups.mapIndexed { index, group ->
        previousIndices.getOrNull(index)
          ?.takeIf { selectedIndex -> selectedIndex in group.options.indices }
          ?: group.defaultSelected
      }
    }
    // 微调选项
    _finetuneOptions.value =
      config.optimizeOptions.map {
        AiCopywritingFineTuneOption(it.optimizeDirection, it.name)
      }
    // The config's generatingText becomes the tip.
    _tip.value = config.generatingText
    BlockTracer2.exit(10468)
  }

  /**
   * 构建选项分组列表
   */
  private fun buildOptionGroups(config: AiCopywritingConfig): List<AiCopywritingOptionGroup> {
    BlockTracer2.enter(10479)
    // Labels come from usage tags, style options, language options and length options. The keys
    // (tag id as a string, styleMode, targetLanguage, lengthKey) are what initialize matches on
    // when carrying a selection across configs.
    val groups = listOf(
        AiCopywritingOptionGroup(
          labelRes = R.string.text_ai_copywriting_purpose,
          options = config.usageTags.map { it.tagName },
          optionKeys = config.usageTags.map { it.id.toString() },
        ),
        AiCopywritingOptionGroup(
          labelRes = R.string.text_ai_copywriting_style,
          options = config.styleOptions.map { it.styleName },
          optionKeys = config.styleOptions.map { it.styleMode },
        ),
        AiCopywritingOptionGroup(
          labelRes = R.string.text_ai_copywriting_language,
          options = config.languageOptions.map { it.name },
          optionKeys = config.languageOptions.map { it.targetLanguage },
        ),
        AiCopywritingOptionGroup(
          labelRes = R.string.text_ai_copywriting_length,
          options = config.lengthOptions.map { it.name },
          optionKeys = config.lengthOptions.map { it.lengthKey },
        ),
      )
    BlockTracer2.exit(10479)
    return groups
  }
  /**
   * 更新选中的选项索引
   * @param groupIndex 选项分组索引
   * @param optionIndex 选项索引
   */
  fun setSelectedIndex(groupIndex: Int, optionIndex: Int) {
    BlockTracer2.enter(10469)
    val groups = _optionGroups.value
    // Only the group index is bounds-checked here. An out-of-range optionIndex is stored as is,
    // and buildRequest and buildSelectionSummary then fall back to the group's first item.
    if (groupIndex < 0 || groupIndex >= groups.size) {
      BlockTracer2.exit(10469)
      return
    }
    val currentIndices = _selectedIndices.value.toMutableList()
    // Setting the same index again returns early and emits nothing new.
    if (currentIndices[groupIndex] == optionIndex) {
      BlockTracer2.exit(10469)
      return
    }
    currentIndices[groupIndex] = optionIndex
    _selectedIndices.value = currentIndices
    BlockTracer2.exit(10469)
  }

  /**
   * 应用所有选项的默认选中项，并触发生成
   */
  fun applyDefaultSelections() {
    BlockTracer2.enter(10470)
    val groups = _optionGroups.value
    if (groups.isEmpty()) {
      BlockTracer2.exit(10470)
      return
    }
    // 重置为默认选中项并触发生成
    _selectedIndices.value = groups.map { it.defaultSelected }
    generateOrRegenerate()
    BlockTracer2.exit(10470)
  }

  /** The page opened to generate at once: the default options, then a generation. */
  fun autoGenerate() = applyDefaultSelections()

  /**
   * 重置状态
   */
  fun reset() {
    BlockTracer2.enter(10476)
    // Clears hasGenerated, so the next generateOrRegenerate counts as FIRST_GENERATE.
    // pendingGenerateType and the tracked generate type are not reset.
    generateJob?.cancel()
    _outputText.value = ""
    _errorMessage.value = null
    _generateState.value = AiCopywritingGenerateState.IDLE
    _taskId = ""
    hasGenerated = false
    BlockTracer2.exit(10476)
  }

  /**
   * 更新输出文案（仅在 GENERATED 状态下生效）
   */
  fun updateOutputText(text: String) {
    BlockTracer2.enter(10475)
    // Edits are accepted only after a successful generation, so typing during GENERATING or FAILED
    // cannot overwrite output from a run in progress.
    if (_generateState.value != AiCopywritingGenerateState.GENERATED) {
      BlockTracer2.exit(10475)
      return
    }
    if (_outputText.value == text) {
      BlockTracer2.exit(10475)
      return
    }
    _outputText.value = text
    BlockTracer2.exit(10475)
  }

  /**
   * 构建 generate 请求，未选中或越界时取各分组的第一项；没有用途选项时返回 null
   */
  private fun buildRequest(config: AiCopywritingConfig): GenerateCopywritingRequest? {
    BlockTracer2.enter(10478)
    val indices = _selectedIndices.value
    // A purpose tag is required. If the config has no usage tags, the method returns null and no
    // request is sent. Style, language and length may be missing and are then sent as empty
    // strings.
    val tag = indices.getOrNull(0)?.let(config.usageTags::getOrNull)
      ?: config.usageTags.firstOrNull()
      ?: run {
        BlockTracer2.exit(10478)
        return null
      }
    val style = indices.getOrNull(1)?.let(config.styleOptions::getOrNull)
      ?: config.styleOptions.firstOrNull()
    val language = indices.getOrNull(2)?.let(config.languageOptions::getOrNull)
      ?: config.languageOptions.firstOrNull()
    val length = indices.getOrNull(3)?.let(config.lengthOptions::getOrNull)
      ?: config.lengthOptions.firstOrNull()
    val request = GenerateCopywritingRequest(
        characterId = sourceId.takeIf { it > 0 },
        characterType = characterType,
        purposeTagId = tag.id,
        styleMode = style?.styleMode ?: "",
        lengthKey = length?.lengthKey ?: "",
        previousOutput = "",
        optimizeDirection = "",
        targetLanguage = language?.targetLanguage ?: "",
      )
    BlockTracer2.exit(10478)
    return request
  }

  /**
   * 构建选择摘要 JSON（用于追踪上报）
   * 格式：{"用途":"xxx","风格":"xxx","语种":"xxx","文本长度":"xxx"}
   */
  fun buildSelectionSummary(): String? {
    BlockTracer2.enter(10477)
    val config = copywritingOptions ?: run {
      BlockTracer2.exit(10477)
      return null
    }
    val indices = _selectedIndices.value

    // Uses the same index-or-first-item fallback as buildRequest, so the summary describes what
    // the request actually sent.
    val tagName = indices.getOrNull(0)
      ?.let(config.usageTags::getOrNull)?.tagName
      ?: config.usageTags.firstOrNull()?.tagName
    val styleName = indices.getOrNull(1)
      ?.let(config.styleOptions::getOrNull)?.styleName
      ?: config.styleOptions.firstOrNull()?.styleName
    val languageName = indices.getOrNull(2)
      ?.let(config.languageOptions::getOrNull)?.name
      ?: config.languageOptions.firstOrNull()?.name
    val lengthName = indices.getOrNull(3)
      ?.let(config.lengthOptions::getOrNull)?.name
      ?: config.lengthOptions.firstOrNull()?.name

    val json = JSONObject()
    // Empty or missing names are left out of the JSON. If all four are missing, the method returns
    // null instead of "{}".
    if (!tagName.isNullOrEmpty()) json.put("用途", tagName)
    if (!styleName.isNullOrEmpty()) json.put("风格", styleName)
    if (!languageName.isNullOrEmpty()) json.put("语种", languageName)
    if (!lengthName.isNullOrEmpty()) json.put("文本长度", lengthName)

    val result = json.takeIf { it.length() > 0 }?.toString()
    BlockTracer2.exit(10477)
    return result
  }

  /**
   * 点击"生成"按钮
   */
  fun generateOrRegenerate() {
    BlockTracer2.enter(10471)
    val config = copywritingOptions ?: run {
      BlockTracer2.exit(10471)
      return
    }
    val request = buildRequest(config) ?: run {
      BlockTracer2.exit(10471)
      return
    }

    // hasGenerated is set before the request runs, so after a failed first attempt the next click
    // still counts as REGENERATE.
    val genType = if (hasGenerated) {
      // 已经生成过，算重新生成
      GenerateType.REGENERATE
    } else {
      GenerateType.FIRST_GENERATE
    }

    hasGenerated = true
    pendingGenerateType = genType
    startGenerate(request)
    BlockTracer2.exit(10471)
  }

  /**
   * 微调
   * @param optimizeDirection 调整方向
   * @param previousOutput 当前输出文案（为空时不处理）
   */
  fun fineTune(optimizeDirection: String, previousOutput: String) {
    BlockTracer2.enter(10472)
    // An empty previous output means there is nothing to refine, so no request is sent and the
    // state is unchanged.
    if (previousOutput.isEmpty()) {
      BlockTracer2.exit(10472)
      return
    }
    val config = copywritingOptions ?: run {
      BlockTracer2.exit(10472)
      return
    }
    val request = buildRequest(config) ?: run {
      BlockTracer2.exit(10472)
      return
    }
    // Fine-tuning reuses the current selections and adds the previous text and direction. It does
    // not change hasGenerated.
    val fineTuneRequest = request.copy(
        previousOutput = previousOutput,
        optimizeDirection = optimizeDirection,
      )
    pendingGenerateType = GenerateType.FINE_TUNE
    startGenerate(fineTuneRequest)
    BlockTracer2.exit(10472)
  }

  /**
   * 启动生成流程：调用接口 → 轮询结果 → 更新状态
   */
  private fun startGenerate(request: GenerateCopywritingRequest) {
    BlockTracer2.enter(10474)
    // 取消之前的任务
    generateJob?.cancel()

    // The state is set to GENERATING synchronously, before the coroutine starts, so the UI changes
    // at once even while the network call is pending.
    _generateState.value = AiCopywritingGenerateState.GENERATING

    // Seconds from the config are converted to milliseconds. For example, pollingIntervalSeconds 2
    // gives 2000 ms, while 0, a negative value or no config gives 3000 ms.
    val finalPollInterval = copywritingOptions?.pollingIntervalSeconds
      ?.takeIf { it > 0 }
      ?.times(1000L)
      ?: DEFAULT_POLL_INTERVAL_MS
    // The timeout covers only the polling phase, not the initial generate call. With the defaults
    // (30000 ms timeout, 3000 ms interval), at most about ten polls fit.
    val finalTimeout = copywritingOptions?.maxPollingDurationSeconds
      ?.takeIf { it > 0 }
      ?.times(1000L)
      ?: DEFAULT_TIMEOUT_MS

    generateJob = viewModelScope.launch {
      val generateTaskId = try {
        val generateResponse = getClient().generate(request)
        val response = IdlRequestConfig.unwrapData(generateResponse)
        response.taskId
      } catch (e: Exception) {
          // If this job was cancelled by a newer generation or reset, ensureActive rethrows the
          // cancellation here. That way a superseded job never marks the state FAILED.
          ensureActive()
          CommonUtils.handleNetworkError(e)
          _errorMessage.value = null
          // A network failure sets no error message of its own; the error is passed to
          // CommonUtils.handleNetworkError instead.
          _generateState.value = AiCopywritingGenerateState.FAILED
        return@launch
      }

      // Without a task id there is nothing to poll, so the run fails at once.
      if (generateTaskId.isEmpty()) {
        logWarnWithTag(TAG, "generate 返回 taskId 为空")
        _errorMessage.value = null
        _generateState.value = AiCopywritingGenerateState.FAILED
        return@launch
      }

      // 2. 轮询获取结果
      val result = withTimeoutOrNull(finalTimeout) {
        delay(finalPollInterval) // 首次轮询延迟
        while (true) {
          coroutineContext.ensureActive()
          @Suppress("TooGenericExceptionCaught")
          val taskState = try {
            val resultResponse = getClient().getGenerateResult(GetGenerateResultRequest(generateTaskId))
            val response = IdlRequestConfig.unwrapData(resultResponse)
            // Only the exact statuses "SUCCESS" and "FAILED" end polling. Any other status keeps
            // it going.
            when (response.status) {
              "SUCCESS" -> TaskState.Success(response.copywritingText.orEmpty())
              "FAILED" -> TaskState.Failed(response.failReason)
              else -> TaskState.Processing
            }
          } catch (e: Exception) {
            // A failed poll is treated like an unfinished task, so polling continues until the
            // timeout.
            null
          }
          when (taskState) {
            is TaskState.Success -> {
              return@withTimeoutOrNull RequestResult.Success(taskState.data)
            }
            is TaskState.Failed -> {
              return@withTimeoutOrNull RequestResult.Failed(taskState.reason)
            }
            else -> {
              delay(finalPollInterval)
            }
          }
        }
      }

      // A null result means withTimeoutOrNull ran out of time, which is handled by the final
      // branch.
      when (result) {
        is RequestResult.Success -> {
            // Output that is not a String becomes an empty string.
            _outputText.value = result.data as? String ?: ""
          _errorMessage.value = null
          _generateState.value = AiCopywritingGenerateState.GENERATED
          // 记录本次成功的生成类型与 taskId，供追踪上报
          _generateType = pendingGenerateType
          _taskId = generateTaskId
        }
        is RequestResult.Failed -> {
          logWarnWithTag(TAG, "AI文案生成失败: ${result.reason}")
            // Only a failure reported by the server carries a message to the UI; timeouts and
            // network errors leave the message null.
            _errorMessage.value = result.reason
          _generateState.value = AiCopywritingGenerateState.FAILED
        }
        else -> {
          logWarnWithTag(TAG, "AI文案生成轮询超时")
          _errorMessage.value = null
          _generateState.value = AiCopywritingGenerateState.FAILED
        }
      }
    }
    BlockTracer2.exit(10474)
  }
}
