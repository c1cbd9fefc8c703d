/*
 * Abstract, empty base for a kotlinx FlowCollector; subclasses must supply emit.
 */
package com.ralrotec.ivoice.common.business.event;

public abstract class EventStateHolder implements kotlinx.coroutines.flow.FlowCollector {
}
