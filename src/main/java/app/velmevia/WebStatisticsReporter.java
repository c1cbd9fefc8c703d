/*
 * Reports webview script-message errors by building one parameter map, logging it under a fixed
 * tag and sending it as a named event through the shared Statistic.
 */
package app.velmevia;

import com.zentezo.component.basetool.common.Statistic;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.sdk.webview.utils.LogUtil;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;

public final class WebStatisticsReporter {

    /**
     * Shared instance; the class keeps no state of its own.
     */
    public static final WebStatisticsReporter instance = new WebStatisticsReporter();

    /**
     * Fetched on every call instead of being cached in a field.
     */
    public Statistic getStatistic() {
        BlockTracer2.enter(20967);
        Statistic statistic = Statistic.Companion.getStatistic();
        BlockTracer2.exit(20967);
        return statistic;
    }

    public void reportScriptMessageError(String pageUrl, boolean isSimplyScript, String messageUrl, String messageName, String messageBody, int errorType, String errorMsg) {
        BlockTracer2.enter(20969);
        // A null pageUrl becomes an empty string; the other strings go in as given, possibly null,
        // and the boolean and int are boxed.
        Map<String, ?> params = MapsKt.mapOf(TuplesKt.<String, Object>to("pageUrl", pageUrl == null ? "" : pageUrl), TuplesKt.<String, Object>to("isSimplyScript", isSimplyScript), TuplesKt.<String, Object>to("messageUrl", messageUrl), TuplesKt.<String, Object>to("messageName", messageName), TuplesKt.<String, Object>to("messageBody", messageBody), TuplesKt.<String, Object>to("errorType", errorType), TuplesKt.<String, Object>to("errorMsg", errorMsg));
        LogUtil.log("LZRushWeb", "EVENT_SUPPORT_WEBVIEW_SCRIPT_MESSAGE_ERROR " + params);
        // The same map and event name are used for the log line and the event, so each log entry
        // matches what was reported.
        getStatistic().logEvent("EVENT_SUPPORT_WEBVIEW_SCRIPT_MESSAGE_ERROR", params);
        BlockTracer2.exit(20969);
    }


}
