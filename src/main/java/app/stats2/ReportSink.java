/*
 * Contract for passing named events with parameter maps onward.
 */
package app.stats2;

import java.util.Map;

public interface ReportSink {
    void report(String eventName, Map<String, Object> params);
    boolean handle(String eventName, Map<String, Object> params);
}
