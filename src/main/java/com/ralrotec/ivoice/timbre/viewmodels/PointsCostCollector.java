/*
 * Flow collector that turns each PricingConfig it receives into a points-cost UI state on a
 * CloneCoverSongRecordViewModel. emit casts the value and hands it to updatePointsCost, which
 * prices it and writes the formatted result into the model's state.
 */
package com.ralrotec.ivoice.timbre.viewmodels;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState;
import com.ralrotec.ivoice.common.business.membership.PointsPricingCalculator;

import character.PricingConfig;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PointsCostCollector implements FlowCollector {
	@Override
	public Object emit(Object value, Continuation continuation) {
		BlockTracer2.enter(5294);
		// Each emitted value must be a PricingConfig, or the cast throws ClassCastException.
		Object result = this.updatePointsCost((PricingConfig) value, continuation);
		BlockTracer2.exit(5294);
		return result;
	}

	public PointsCostCollector(CloneCoverSongRecordViewModel model) {
		this.model = model;
	}

	public final Object updatePointsCost(PricingConfig config, Continuation continuation) {
		BlockTracer2.enter(5293);
		PointsPricingCalculator calc = PointsPricingCalculator.INSTANCE;
		int points = calc.getCreateMusicCoverTimbreCost(config);
		// Overwrites the model's state on every emission, so the latest config wins. The cost is
		// formatted to a string before it is stored.
		CloneCoverSongRecordViewModel.access$getPointsCostState(model)
				.setValue(new PointsCostUiState(calc.formatPoints(points), null, false, 6, null));
		
		// Returns Unit directly, so emit never suspends.
		Unit unit = Unit.INSTANCE;
		BlockTracer2.exit(5293);
		return unit;
	}

	public final CloneCoverSongRecordViewModel model;
}
