package app.webview;

import com.tencent.smtt.sdk.DownloadListener;
import com.dorvinia.cylavik.sdk.platformtools.ui.webview.X5WebViewWrapper;

/**
 * Receives X5 SDK download callbacks; every download goes to X5WebViewWrapper.reportDownload with
 * the registered listener as its first argument, and then to that listener.
 */
public final class DownloadListenerAdapter implements DownloadListener {

  private final DownloadListenerBase downloadListener;

  public DownloadListenerAdapter(DownloadListenerBase downloadListener) {
    this.downloadListener = downloadListener;
  }

  @Override
  public final void onDownloadStart(
    String url,
    String userAgent,
    String contentDisposition,
    String mimetype,
    long contentLength) {
    X5WebViewWrapper.reportDownload(
        downloadListener, url, userAgent, contentDisposition, mimetype, contentLength);
    if (downloadListener != null) {
      downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
  }
}
