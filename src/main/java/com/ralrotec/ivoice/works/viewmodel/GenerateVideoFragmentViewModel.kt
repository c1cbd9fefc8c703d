/*
 * Computes the points cost of generating a video from the chosen template and character, and
 * requests a points expend plan for that cost. The setters push the template and character into
 * private state flows. A collector started in init combines them with the membership charge flow
 * and publishes a PointsCostUiState. getPointsExpendPlan takes its default requirement from the
 * total in that state, so it relies on the cost having been computed first. It reports progress
 * through pointsExpendFlow and through a separate state flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.viewModelScope
import app.common.ResourceUtils
import character.PointsExpendPlan
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.PointsCostDetail
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.business.membership.PointsPricingCalculator
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.getEffectivePriceLevel
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.works.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class GenerateVideoFragmentViewModel : RepositoryViewModel() {
    /**
     * Built on first access; getPointsExpendPlan moves it to loading, then to success with the
     * plan or to terminate on error.
     */
    val pointsExpendFlow: MutableStateFlow<Repository2<PointsExpendPlan>> by lazy { createStateFlow(PointsExpendPlan::class.java) }
    private val templateFlow =  MutableStateFlow<AfflatusTemplateModel?>(null)
    private val characterFlow = MutableStateFlow<CharacterDetailModel?>(null)
    private val _pointsCostFlow: MutableStateFlow<PointsCostUiState> = MutableStateFlow(PointsCostUiState())
    val pointsCostFlow: StateFlow<PointsCostUiState>
        get() = _pointsCostFlow

    /**
     * Holds the running plan request so that a new call can cancel it, which leaves only the
     * latest request updating state.
     */
    private var pointsExpendJob: Job? = null

    init {
        observePointsCost()
    }

    private fun observePointsCost() {
        viewModelScope.launch {
            // Recomputes the cost whenever the charge, template or character changes; both local
            // flows start at null, so the first value waits only on the charge flow.
            combine(
                CommonMembershipAppLike.observeCharge(),
                templateFlow,
                characterFlow,
            ) { charge, template, character ->
                with(PointsPricingCalculator) {
                    // Without the AFFLATUS_TEMPLATE pricing code, no cost is computed and the dash
                    // placeholder state is published.
                    if (!charge.hasPricingCode("AFFLATUS_TEMPLATE")) {
                        return@combine buildDashUiState()
                    }

                    val officialPriceLevel =
                        character?.getEffectivePriceLevel(toTimbreApplyType(template)) ?: 0
                    val fallbackOfficialPriceLevel = template?.officialTimbrePriceLevel ?: 0
                    // With a character, the level is its effective price level for the template's
                    // apply type; otherwise it is the template's official timbre level, or 0 with
                    // no template. Without a character, the timbre cost comes from
                    // getOfficialTimbreCost instead.
                    val costPriceLevel = if (character != null) {
                        officialPriceLevel
                    } else {
                        fallbackOfficialPriceLevel
                    }
                    val timbreCost = if (character != null) {
                        charge.getItemCost(costPriceLevel)
                    } else {
                        charge.getOfficialTimbreCost(template)
                    }

                    val afflatusTemplateCost = charge.getAfflatusTemplateCost()
                    // For example, a timbre cost of 20 plus a template cost of 10 gives a
                    // formatted total of 30.
                    val totalPoints = (timbreCost + afflatusTemplateCost).formatPoints()
                    PointsCostUiState(
                        totalPoints = totalPoints,
                        details = listOf(
                            PointsCostDetail(
                                name = charge.getItemNoteText(costPriceLevel),
                                points = charge.formatItemPoints(costPriceLevel)
                            ),
                            PointsCostDetail(
                                name = ResourceUtils.getString(R.string.text_works_generatevideofragmentviewmodel_text_001),
                                points = afflatusTemplateCost.formatPoints(),
                            ),
                        )
                    )
                }
            }.collect { uiState ->
                _pointsCostFlow.value = uiState
            }
        }
    }

    /**
     * The default parses the displayed total, so a non-numeric total such as the dash state yields
     * 0.
     */
    fun getPointsExpendPlan(requiredPoints: Int = pointsCostFlow.value.totalPoints.toIntOrNull() ?: 0) {
        pointsExpendFlow.value = Repository2.loading()
        pointsExpendJob?.cancel()
        pointsExpendJob = flow {
            val result = runCatching {
                CommonMembershipAppLike.getPointsExpendPlan(requiredPoints)
            }
            // Cancellation caught by runCatching is rethrown, so the job cancels normally instead
            // of being reported as a network error.
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            if (result.isSuccess) {
                pointsExpendFlow.value = Repository2.success(result.getOrThrow())
            }
            val throwable = result.exceptionOrNull()
            if (throwable != null) {
                CommonUtils.handleNetworkError(throwable)
                pointsExpendFlow.value = Repository2.terminate()
            }
            // The Result is emitted on failure as well, so onEach marks the Result-keyed flow as
            // success either way; the failure shows only in pointsExpendFlow.
            emit(result)
        }
            // the state flow keyed by the emitted element type tracks the whole request
            .onStart {
                getStateFlow(Result::class.java).value = Repository2.terminate()
            }
            .onEach { value ->
                getStateFlow(Result::class.java).value = Repository2.success(value)
            }
            .catch {
                getStateFlow(Result::class.java).value = Repository2.failure(it.message)
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * Dubbing maps to dubbing, while music or a missing template maps to sing.
     */
    private fun toTimbreApplyType(template: AfflatusTemplateModel?): TimbreApplyTypeEnum {
        return when (template?.applyType) {
            SongApplyTypeEnum.DUBBING -> TimbreApplyTypeEnum.DUBBING
            SongApplyTypeEnum.MUSIC, null -> TimbreApplyTypeEnum.SING
        }
    }


    /**
     * Setting either value re-runs the cost calculation, and null selects the fallbacks above.
     */
    fun setCharacter(characterDetModel: CharacterDetailModel?) {
        characterFlow.value = characterDetModel
    }

    fun setTemplateFlow(model: AfflatusTemplateModel?) {
        templateFlow.value = model
    }
}
