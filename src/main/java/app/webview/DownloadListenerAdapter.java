package app.webview;

import com.tencent.smtt.sdk.DownloadListener;
import com.dorvinia.cylavik.sdk.platformtools.ui.webview.X5WebViewWrapper;

/**
 * Receives X5 SDK download callbacks; every download goes to X5WebViewWrapper.reportDownload with
 * a null first argument.
 */
public final class DownloadListenerAdapter implements DownloadListener {

  public DownloadListenerAdapter(DownloadListenerBase downloadListener) {
  }

  @Override
  public final void onDownloadStart(
    String url,
    String userAgent,
    String contentDisposition,
    String mimetype,
    long contentLength) {
    X5WebViewWrapper.reportDownload(
        null, url, userAgent, contentDisposition, mimetype, contentLength);
  }
}
