package velmevia;

import app.velmevia.WebStatisticsReporter;

/**
 * The bridge's name for the web statistics reporter (app.velmevia.WebStatisticsReporter).
 */
public final class JsWebviewStatReporter {

    public static final WebStatisticsReporter instance = WebStatisticsReporter.instance;

    private JsWebviewStatReporter() {
    }
}
