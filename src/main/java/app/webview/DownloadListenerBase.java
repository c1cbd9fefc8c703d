/*
 * Common listener type that also satisfies the platform webkit DownloadListener.
 */
package app.webview;

import android.webkit.DownloadListener;

public abstract class DownloadListenerBase implements DownloadListener {
}
