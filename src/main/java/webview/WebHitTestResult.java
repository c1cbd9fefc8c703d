package webview;

/**
 * The hit-test result that WebViewApi.getHitTestResult returns; each engine wrapper subclasses it
 * around its engine's result.
 */
public class WebHitTestResult {
}
