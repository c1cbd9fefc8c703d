/*
 * Supplies an image as an InputStream from a remote source by delegating to a
 * CdnRetryStreamFetcher and adapting its result callback to DataFetcher's. loadData records a
 * start time and the app's received-byte counter, then opens an ImageLoadTracker record. On
 * success it logs the cost, records details and hands over the stream. On failure it records
 * details with the bytes received and a 4xx flag, then reports the cause. cleanup and cancel
 * forward to the CDN fetcher.
 */
package app.glide.okhttp;

import android.net.TrafficStats;
import android.os.Process;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.library.glide.loader.LzGlideUrl;

import java.io.InputStream;

import app.imageload.ImageLoadTracker;
import cdn.ErrorReporter;

import okhttp3.Call;

import url.UrlCache;
import url.UrlNavigator;

import fetcher.DataFetcher;

public class LzOkHttpStreamFetcher implements DataFetcher {
	public long startTime;
	public long bytesAtStart;
	public final CdnRetryStreamFetcher cdnFetcher;
	public final LzGlideUrl glideUrl;

	public LzOkHttpStreamFetcher(Call.Factory client, LzGlideUrl glideUrl) {
		this.glideUrl = glideUrl;
		// The navigator is built once from UrlCache.getCachedUrls() and serves every retry this
		// fetcher makes.
		cdnFetcher = new CdnRetryStreamFetcher(client, glideUrl, new UrlNavigator(UrlCache.getCachedUrls()));
	}

	@Override
	public Class getDataClass() {
		return InputStream.class;
	}

	@Override
	public void cleanup() {
		BlockTracer2.enter(19092);
		cdnFetcher.closeStreams();
		BlockTracer2.exit(19092);
	}

	@Override
	public void cancel() {
		BlockTracer2.enter(19093);
		cdnFetcher.cancelRequest();
		BlockTracer2.exit(19093);
	}

	@Override
	public void loadData(Priority priority, final DataFetcher.DataCallback callback) {
		BlockTracer2.enter(19089);
		// Baseline for computeBytesReceived; it counts all traffic of the app's uid, not only this
		// image.
		bytesAtStart = TrafficStats.getUidRxBytes(Process.myUid());
		startTime = System.currentTimeMillis();
		ImageLoadTracker.startRecord(glideUrl.toStringUrl(), glideUrl.getOriginalUrl(), glideUrl.getTransactionId());
		cdnFetcher.startLoad(new CdnRetryStreamFetcher.ResultCallback() {
			@Override
			public void onLoadSucceeded(InputStream stream, String url, String cdnHost, int httpCode, int byteCount) {
				BlockTracer2.enter(19074);
				logLoadCost();
				ImageLoadTracker.recordDetails(glideUrl.toStringUrl(), url, cdnHost, httpCode, byteCount,
						System.currentTimeMillis() - startTime, 0, null, false);
				callback.onDataReady(stream);
				BlockTracer2.exit(19074);
			}

			@Override
			public void onLoadFailed(String url, String cdnHost, int httpCode, Exception cause) {
				BlockTracer2.enter(19075);
				// The last argument marks client errors: 404 gives true, while a network failure
				// with code 0 gives false.
				ImageLoadTracker.recordDetails(glideUrl.toStringUrl(), url, cdnHost, httpCode, 0,
						System.currentTimeMillis() - startTime, (int) computeBytesReceived(),
						cause.getMessage(), httpCode >= 400 && httpCode < 500);
				callback.onLoadFailed(cause);
				BlockTracer2.exit(19075);
			}
		});
		BlockTracer2.exit(19089);
	}

	/**
	 * Returns -1 when the counter is unavailable or reading it throws; for example 1000 bytes at
	 * start and 5000 now give 4000.
	 */
	public final long computeBytesReceived() {
		BlockTracer2.enter(19090);
		long received = -1L;
		try {
			long uidRxBytes = TrafficStats.getUidRxBytes(Process.myUid());
			if (uidRxBytes != -1L) {
				received = uidRxBytes - bytesAtStart;
			}
		} catch (Exception ignored) {
		}
		BlockTracer2.exit(19090);
		return received;
	}

	@Override
	public DataSource getDataSource() {
		return DataSource.REMOTE;
	}

	public final void logLoadCost() {
		BlockTracer2.enter(19091);
		long cost = System.currentTimeMillis() - startTime;
		// Loads over 5000 ms, such as 5200, are reported as warnings; shorter ones as info.
		if (cost > 5000) {
			ErrorReporter.warn("LzOkHttpStreamFetcher loadData url = %s,cost=%s", glideUrl.toStringUrl(), String.valueOf(cost));
		} else {
			ErrorReporter.info("LzOkHttpStreamFetcher loadData url = %s,cost=%s", glideUrl.toStringUrl(), String.valueOf(cost));
		}
		BlockTracer2.exit(19091);
	}
}
