/*
 * Fetches an image over OkHttp, rewriting its URL for one CDN host at a time from the UrlNavigator
 * and moving to the next host after some failures. startLoad picks the host and enqueueRequest
 * sends the call with this object as the callback. onFailure and onResponse then either report to
 * the stored listener or call startLoad again. On success the stream is wrapped with its length
 * and passed on, and the code may refresh UrlCache and trigger a throttled speed test.
 */
package app.glide.okhttp;

import com.bumptech.glide.load.HttpException;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.library.glide.loader.LzGlideUrl;
import com.dorvinia.cylavik.lzlogan.Logz;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import cdn.ErrorReporter;
import cdn.ImageConfig;

import util.ContentLengthInputStream;
import util.Preconditions;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.network3.NetworkMonitor;
import url.UrlCache;
import url.UrlNavigator;
import url.UrlUtils;

public class CdnRetryStreamFetcher implements Callback {
	public String originalUrl;
	public String cdnHost;
	public LzGlideUrl glideUrl;
	public UrlNavigator cdnSelector;
	/**
	 * Static, so one timestamp throttles speed tests across every instance; its initial 0 lets the
	 * first test run.
	 */
	public static AtomicLong lastSpeedTestTime = new AtomicLong();
	public InputStream inputStream;
	/**
	 * Replaced on every retry; volatile so cancelRequest on any thread sees the latest call.
	 */
	public volatile Call call;
	public final Call.Factory callFactory;
	public ResultCallback listener;
	public ResponseBody response;

	public CdnRetryStreamFetcher(Call.Factory callFactory, LzGlideUrl glideUrl, UrlNavigator cdnSelector) {
		this.callFactory = callFactory;
		this.glideUrl = glideUrl;
		this.cdnSelector = cdnSelector;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		BlockTracer2.enter(19049);
		if (call.I0()) {
			listener.onLoadFailed(originalUrl, cdnHost, 0, e);
		} else {
			// Without a connection every remaining host would fail too, so the load fails without
			// retrying.
			if (!NetworkMonitor.isConnected()) {
				listener.onLoadFailed(originalUrl, cdnHost, 0, e);
				BlockTracer2.exit(19049);
				return;
			}
			if (cdnSelector.hasNext()) {
				Logz.tag("Glide").d((Object) (originalUrl + "加载失败，使用下一个CDN重试"));
				// startLoad rebuilds the URL from glideUrl, so the next host is applied to the
				// unmodified URL, not the one already rewritten.
				startLoad(this.listener);
			} else {
				listener.onLoadFailed(originalUrl, cdnHost, 0, e);
			}
		}
		BlockTracer2.exit(19049);
	}

	@Override
	public void onResponse(Call call, Response response) {
		BlockTracer2.enter(19050);
		// Kept so closeStreams can close the body, including on the 4xx path that does not close
		// it here.
		this.response = response.body();
		int code = response.code();

		if (response.F()) {
			long contentLength = Preconditions.checkNotNull(this.response).contentLength();
			InputStream resultStream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
			inputStream = resultStream;
			listener.onLoadSucceeded(inputStream, originalUrl, cdnHost, code, (int) response.body().contentLength());
			List history = cdnSelector.getHistory(true);
			if (history.size() > 0) {
				UrlCache.updateCache(history);
				retryWithSpeedTest();
			}
		} else if (code >= 400 && code < 500) {
			// Codes 400 to 499 fail immediately without trying another host; for example 404
			// reports code 404 with an HttpException.
			listener.onLoadFailed(originalUrl, cdnHost, code, new HttpException(code));
		} else if (cdnSelector.hasNext()) {
			// Any other non-success code, such as 503, moves to the next host while one remains,
			// closing this response first so its connection is released.
			Logz.d("Glide", originalUrl + "加载失败，code:" + code + "使用下一个CDN重试");
			response.close();
			startLoad(this.listener);
		} else {
			listener.onLoadFailed(originalUrl, cdnHost, code, new HttpException(code));
		}
		BlockTracer2.exit(19050);
	}

	public void closeStreams() {
		BlockTracer2.enter(19051);
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException ignored) {
		}
		if (response != null) {
			response.close();
		}
		this.listener = null;
		BlockTracer2.exit(19051);
	}

	public void cancelRequest() {
		BlockTracer2.enter(19052);
		Call task = call;
		if (task != null) {
			task.cancel();
		}
		BlockTracer2.exit(19052);
	}

	/**
	 * With no host left, the plain glideUrl string is sent and cdnHost keeps its old value.
	 */
	public void startLoad(ResultCallback listener) {
		BlockTracer2.enter(19047);
		this.listener = listener;
		originalUrl = glideUrl.toStringUrl();
		if (cdnSelector.hasNext()) {
			String nextCdn = cdnSelector.next();
			this.cdnHost = nextCdn;
			this.originalUrl = UrlUtils.applyConfig(originalUrl, nextCdn);
			ErrorReporter.info("LzOkHttpStreamFetcher load url = %s, cdn = %s", originalUrl, cdnHost);
		}
		enqueueRequest(originalUrl);
		BlockTracer2.exit(19047);
	}

	public void retryWithSpeedTest() {
		BlockTracer2.enter(19053);
		long timeNow = System.currentTimeMillis();
		long lastTime = lastSpeedTestTime.get();
		// Example: with a test at time T, a call at T+30000 ms is skipped and one at T+60000 ms
		// runs and stores T+60000.
		if (timeNow - lastTime < 60 * 1000) { //需要间隔1分钟
			Logz.tag("Glide").d((Object) "重测速间隔过短");
			BlockTracer2.exit(19053);
			return;
		}
		Logz.tag("Glide").d((Object) "CDN重新测速");
		lastSpeedTestTime.set(timeNow);
		ImageConfig.getInstance().startSpeedTest();
		BlockTracer2.exit(19053);
	}

	public interface ResultCallback {
		void onLoadSucceeded(InputStream stream, String url, String cdnHost, int httpCode, int byteCount);

		void onLoadFailed(String url, String cdnHost, int httpCode, Exception e);
	}

	public final void enqueueRequest(String url) {
		BlockTracer2.enter(19048);
		Request.Builder builder = new Request.Builder().j(url);
		for (Map.Entry<String, String> entry : glideUrl.getHeaders().entrySet()) {
			builder.a(entry.getKey(), entry.getValue());
		}
		Request request = builder.build();
		call = callFactory.newCall(request);
		call.enqueue(this);
		BlockTracer2.exit(19048);
	}
}
