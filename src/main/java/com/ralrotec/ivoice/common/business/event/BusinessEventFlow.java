/*
 * Abstract base type exposing business events as a kotlinx.coroutines Flow for collectors.
 */
package com.ralrotec.ivoice.common.business.event;

public abstract class BusinessEventFlow implements kotlinx.coroutines.flow.Flow {
}
