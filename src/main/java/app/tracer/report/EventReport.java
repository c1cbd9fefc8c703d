/*
 * Extends the base report's JSON with the event's id, type, time and content. If the base returns
 * null, or a JSONException is thrown and logged, the result is null.
 */
package app.tracer.report;

import app.logging.ReportLogger;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReport extends BaseReport {
    public String eventId;
    public int eventType;
    public long eventTime;
    public String eventContent;

    @Override
    public JSONObject toJson() {
        BlockTracer2.enter(44261);
        try {
            JSONObject json = super.toJson();
            if (json == null) {
                BlockTracer2.exit(44261);
                return null;
            }
            json.put("eventId", this.eventId);
            json.put("eventType", this.eventType);
            json.put("eventTime", this.eventTime);
            // A null eventContent is written as an empty string, so the key is present whenever
            // JSON is returned.
            String content = this.eventContent;
            String value = "";
            if (content != null) {
                value = content;
            }
            json.put("eventContent", value);
            BlockTracer2.exit(44261);
            return json;
        } catch (JSONException e) {
            ReportLogger.error(e);
            BlockTracer2.exit(44261);
            return null;
        }
    }

    /**
     * Returns the base tag unchanged.
     */
    @Override
    public String getTag() {
        BlockTracer2.enter(44262);
        String name = super.getTag();
        BlockTracer2.exit(44262);
        return name;
    }
}
