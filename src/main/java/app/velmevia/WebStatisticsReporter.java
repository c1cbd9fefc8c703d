package app.velmevia;

import com.zentezo.component.basetool.common.Statistic;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.sdk.webview.utils.LogUtil;

import java.util.Map;

import kotlin.collections.i0_2;
import kotlin.f_2;

public final class WebStatisticsReporter {

    public static final WebStatisticsReporter instance = new WebStatisticsReporter();

    public Statistic getStatistic() {
        BlockTracer2.enter(20967);
        Statistic statistic = Statistic.Companion.getInstance();
        BlockTracer2.exit(20967);
        return statistic;
    }

    public void reportScriptMessageError(String pageUrl, boolean isSimplyScript, String messageUrl, String messageName, String messageBody, int errorType, String errorMsg) {
        BlockTracer2.enter(20969);
        Map<String, ?> params = i0_2.k(f_2.a("pageUrl", pageUrl == null ? "" : pageUrl), f_2.a("isSimplyScript", isSimplyScript), f_2.a("messageUrl", messageUrl), f_2.a("messageName", messageName), f_2.a("messageBody", messageBody), f_2.a("errorType", errorType), f_2.a("errorMsg", errorMsg));
        LogUtil.log("LZRushWeb", "EVENT_SUPPORT_WEBVIEW_SCRIPT_MESSAGE_ERROR " + params);
        getStatistic().logEvent("EVENT_SUPPORT_WEBVIEW_SCRIPT_MESSAGE_ERROR", params);
        BlockTracer2.exit(20969);
    }


}
