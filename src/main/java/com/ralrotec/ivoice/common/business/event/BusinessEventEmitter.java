/*
 * Abstract base type that lets business events be collected as a kotlinx.coroutines FlowCollector.
 */
package com.ralrotec.ivoice.common.business.event;

public abstract class BusinessEventEmitter implements kotlinx.coroutines.flow.FlowCollector {
}
