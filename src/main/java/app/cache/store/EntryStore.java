/*
 * Declares a store that takes SpanTracer entries and hands them back by string key.
 */
package app.cache.store;

import trace.SpanTracer;

public interface EntryStore {
	public void putEntry(SpanTracer entry);
	public SpanTracer getEntry(String key);
	public SpanTracer fetchEntry(String key);
}
