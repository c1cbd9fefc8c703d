/*
 * Reports WebView script-message errors: the seven details are packed into one map, written to the
 * web logger under a fixed tag, and sent to Statistic under the same event name. One shared
 * instance is exposed as instance.
 */
package telmeza;

import com.zentezo.component.basetool.common.Statistic;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.sdk.webview.utils.WebLogger;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class WebViewEventReporter {

    public static final WebViewEventReporter instance = new WebViewEventReporter();

    public final Statistic getStatistic() {
        BlockTracer2.enter(13445);
        // Looked up from the companion on each call rather than cached.
        Statistic statistic = Statistic.Companion.getStatistic();
        BlockTracer2.exit(13445);
        return statistic;
    }

    /**
     * Logs and reports a script message error.
     */
    public final void reportScriptMessageError(
        String pageUrl,
        boolean isSimplyScript,
        String messageUrl,
        String messageName,
        String messageBody,
        int errorType,
        String errorMsg
    ) {
        BlockTracer2.enter(13447);
        // Only pageUrl is replaced by an empty string when null; the other values go into the map
        // as given.
        Map map = MapsKt.mapOf(
            TuplesKt.to("pageUrl", pageUrl == null ? "" : pageUrl),
            TuplesKt.to("isSimplyScript", isSimplyScript),
            TuplesKt.to("messageUrl", messageUrl),
            TuplesKt.to("messageName", messageName),
            TuplesKt.to("messageBody", messageBody),
            TuplesKt.to("errorType", errorType),
            TuplesKt.to("errorMsg", errorMsg)
        );

        // The logged text is the event name followed by the map's string form.
        WebLogger.log("LZRushWeb", "EVENT_SUPPORT_WEBVIEW_SCRIPT_MESSAGE_ERROR " + map);
        getStatistic().logEvent("EVENT_SUPPORT_WEBVIEW_SCRIPT_MESSAGE_ERROR", map);
        BlockTracer2.exit(13447);
    }
}
