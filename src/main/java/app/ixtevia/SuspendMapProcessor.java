package app.ixtevia;

import java.util.Map;

import kotlin.coroutines.Continuation;

public interface SuspendMapProcessor {
    /**
     * Kotlin suspend form: the result is delivered through the continuation, or returned directly.
     */
    Object handleAsync(Map map, Continuation continuation);
}
