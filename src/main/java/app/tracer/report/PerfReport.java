/*
 * Extends the base report's JSON with a code and two performance values. A null base result, or a
 * JSONException that is logged, gives null.
 */
package app.tracer.report;

import app.logging.ReportLogger;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfReport extends BaseReport {
    public int code;
    /**
     * Both values are written as -1 unless a caller assigns them.
     */
    public long perfCounts = -1;
    public long perfLatencies = -1;

    /**
     * Plain factory; the returned report has code 0 and both perf values at -1.
     */
    public static PerfReport create() {
        BlockTracer2.enter(44478);
        PerfReport perfReport = new PerfReport();
        BlockTracer2.exit(44478);
        return perfReport;
    }

    @Override
    public JSONObject toJson() {
        BlockTracer2.enter(44479);
        try {
            JSONObject json = super.toJson();
            if (json == null) {
                BlockTracer2.exit(44479);
                return null;
            }
            json.put("code", this.code);
            json.put("perfCounts", this.perfCounts);
            json.put("perfLatencies", this.perfLatencies);
            BlockTracer2.exit(44479);
            return json;
        } catch (JSONException e) {
            ReportLogger.error(e);
            BlockTracer2.exit(44479);
            return null;
        }
    }

    @Override
    public String getTag() {
        BlockTracer2.enter(44480);
        String name = super.getTag();
        BlockTracer2.exit(44480);
        return name;
    }
}
