/*
 * Shows images in ImageView instances through Glide and builds each request from
 * ImageLoaderOptions. It also handles failed loads by retrying and by deleting the cached file.
 * Display calls first check that the view's activity is alive. Empty, null or "http" URLs then go
 * through displayImageWithListener and loadWithRetry, which tag every attempt with a tracker
 * request id and may restart the load with a scheme-normalized or fallback URL. Any other URL gets
 * a single plain attempt in loadWithoutChangingUrl. buildRequestBuilder picks the output type and
 * transition, and getRequestOptions picks transforms, caching and placeholders in the same branch
 * order. init must run first: it sets context, the cache directory and keyFactory, which cache
 * lookups and cache deletion depend on.
 */
package com.dorvinia.cylavik.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.zentezo.component.basetool.common.PhoneUtils;
import com.zentezo.component.cloudconfig.CloudConfig;
import com.bumptech.glide.signature.EmptySignature;
import com.dorvinia.cylavik.library.glide.diskCache.OriginalKey;
import com.dorvinia.cylavik.library.glide.model.CustomImageSizeModel;
import com.dorvinia.cylavik.library.glide.transformation.RoundedCornersTransformation;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.bumptech.glide.request.target.Target;

import ni.ErrorReporter;
import ni.ImageConfig;

import oi.RetryChecker;

import org.json.JSONObject;

import url.UrlUtils;

import ti.ImageLoadingListener;

import app.network3.NetworkMonitor;

import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;

import app.imageload.ImageLoadTracker;

public class ImageLoader implements ImageLoaderApi {

    /**
     * 350 * 1024 * 1024 = 367,001,600 bytes.
     */
    public static int diskCacheSize = 350 * 1024 * 1024;
    /**
     * Retries and memory clearing are posted here so that the Glide calls run on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by init; until then cancelRequest and clearMemory do nothing.
     */
    public Context context;
    public static final String imageCacheDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/183/LizhiFM/Caches/Image/";
    /**
     * Starts at the default path above; init replaces it with the caller's directory, and
     * getCacheFile and getDiskCacheDir2 read it from there.
     */
    public static File cacheDir = new File(ImageLoader.imageCacheDir);
    /**
     * Built once and shared by every call that uses getDefaultOptions.
     */
    public static final ImageLoaderOptions defaultOptions = new ImageLoaderOptions.Builder()
            .build();
    /**
     * Created in init; getCacheKey uses it to turn a URL key into a cache file name, so cache
     * lookups before init fail on null.
     */
    public SafeKeyGenerator keyFactory;
    /**
     * A single thread runs remote config loading and cache deletions one at a time in submission
     * order, off the calling thread.
     */
    public ExecutorService diskExecutor = Executors.newSingleThreadExecutor();

    /**
     * Throws when the view or its context is null. Returns false only when the context is an
     * Activity that is destroyed or finishing; application and other non-Activity contexts count
     * as alive. Callers return early on false so that Glide.with is never reached for a dead
     * activity.
     */
    public static boolean isActivityAlive(ImageView v) {
        if (v == null || v.getContext() == null) {
            throw new IllegalArgumentException("You cannot start a load on a null Context");
        } else {
            Context context = v.getContext();
            if (context instanceof FragmentActivity || context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The order matters: contexts and the cache directory are set first, then the key generator
     * and the network callback, then the local config. The remote config is fetched on
     * diskExecutor, so init returns before ImageLoadTracker.enabled reaches its final value.
     */
    @Override
    public void init(
            Context appContext,
            String appVersion,
            String imageCacheDirPath,
            String deviceID,
            String channel,
            ImageConfig config
    ) {
        context = appContext;
        ImageLoadTracker.appContext = appContext.getApplicationContext();
        cacheDir = new File(imageCacheDirPath);
        if (!cacheDir.exists()) {
            // The result of mkdirs is ignored; if the directory can't be made, getCacheFile simply
            // finds no files.
            cacheDir.mkdirs();
        }
        keyFactory = new SafeKeyGenerator();
        NetworkMonitor.registerNetworkCallback(appContext);
        // The local config is applied synchronously, so its fallback URL is available to retries
        // at once.
        ImageConfig.getInstance().update(config);
        diskExecutor.execute(
                () -> loadRemoteConfig(appContext, appVersion, deviceID, channel, config));
    }

    /**
     * Before init this is the default external-storage path.
     */
    public static File getDiskCacheDir2() {
        ErrorReporter.log("getDiskCacheDir() called");
        return cacheDir;
    }

    /**
     * Decides only ImageLoadTracker.enabled. An "enableMonitor" key in the remote "image" JSON
     * wins; an empty reply, "{}", a missing key or any parse error falls back to config. Example:
     * remote {"enableMonitor":false} with local true gives false, while remote {"other":1} gives
     * the local value.
     */
    public static void loadRemoteConfig(
            Context context,
            String appVersion,
            String deviceID,
            String channel,
            ImageConfig config
    ) {
        CloudConfig.init(context, appVersion, deviceID, channel);
        String remote = CloudConfig.getConfig("image");
        ErrorReporter.logInfo("glide config from remote: " + remote);
        try {
            if (PhoneUtils.isEmpty(remote) || remote.equals("{}")) {
                ImageLoadTracker.enabled = config.isEnableMonitor();
            } else {
                JSONObject jsonObject = new JSONObject(remote);
                if (jsonObject.has("enableMonitor")) {
                    ImageLoadTracker.enabled = jsonObject.getBoolean(
                            "enableMonitor");
                } else {
                    ImageLoadTracker.enabled = config.isEnableMonitor();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ImageLoadTracker.enabled = config.isEnableMonitor();
        }
    }

    /**
     * Uses default options with no listener and no retry or tracking.
     */
    public void displayImageWithDefault(String url, ImageView imageView) {
        if (!isActivityAlive(imageView)) return;
        loadWithoutChangingUrl(url, imageView, getDefaultOptions(), null);
    }

    @Override
    public void displayImageRes(int resId, ImageView imageView) {
        if (!isActivityAlive(imageView)) return;
        displayResource(resId, imageView, getDefaultOptions());
    }

    /**
     * Routes by URL: null, empty or "http…"/"https…" goes to the tracked retry path; anything
     * else, such as "/sdcard/a.png", gets a single direct load.
     */
    @Override
    public void displaySimpleImage(String url, ImageView imageView) {
        if (!isActivityAlive(imageView)) return;
        if (PhoneUtils.isNullOrEmpty(url) || url.startsWith("http")) {
            displayImageWithListener(url, imageView, getDefaultOptions(), null);
        } else {
            displayImageWithDefault(url, imageView);
        }
    }

    /**
     * Same routing as displaySimpleImage, but with the caller's options; non-http URLs pass
     * through displayUnchangedUrl, which logs the call.
     */
    @Override
    public void displayImage2(String url, ImageView imageView, ImageLoaderOptions options) {
        if (!isActivityAlive(imageView)) return;
        if (PhoneUtils.isNullOrEmpty(url) || url.startsWith("http")) {
            displayImageWithListener(url, imageView, options, null);
        } else {
            displayUnchangedUrl(url, imageView, options);
        }
    }

    public void displayUnchangedUrl(String url, ImageView imageView,
            ImageLoaderOptions options) {
        ErrorReporter.log(
                "displayImageWithoutChangeUrl() called with: url = [" + url + "], imageView = ["
                        + imageView + "], options = [" + options + "]");
        if (!isActivityAlive(imageView)) return;
        loadWithoutChangingUrl(url, imageView, options, null);
    }

    /**
     * Both listener callbacks return false, so Glide sets the image or error drawable on the view
     * as usual. Exceptions thrown while building or starting the request are only logged.
     */
    @Override
    public void displayResource(int resId, ImageView imageView, ImageLoaderOptions options) {
        ErrorReporter.log(
                "displayImage() called with: drawable = [" + resId + "], imageView = ["
                        + imageView + "], options = [" + options + "]");
        if (!isActivityAlive(imageView)) return;
        try {
            buildRequestBuilder(Glide.with(imageView.getContext()), options).load(resId)
                    .apply(getRequestOptions(options))
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o,
                                Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model,
                                Target target, DataSource dataSource,
                                boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }

    /**
     * Blocks the calling thread until Glide finishes and always loads as a Drawable, because
     * buildRequestBuilder is bypassed. Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the
     * image keeps its source size. A failure or interruption, or Glide refusing to block on the
     * main thread, returns null.
     */
    @Override
    public Drawable loadDrawableSync(Context context, Object source,
            ImageLoaderOptions.LoadListener listener, ImageLoaderOptions options) {
        ErrorReporter.logFormat("syncLoadDrawable %s", source);
        Future<Drawable> future = Glide.with(context)
                .load(source)
                .apply(getRequestOptions(options))
                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        Drawable drawable = null;
        try {
            drawable = future.get();
        } catch (Exception e) {
            return null;
        }
        return drawable;
    }

    /**
     * http/empty URLs get a fresh request id and a tracker record before the first attempt;
     * originUrl and actualUrl start equal and firstUpgrade starts false. Other URLs get one
     * untracked attempt that still reports to the listener.
     */
    @Override
    public void displayImageWithListener(String url, ImageView imageView,
            ImageLoaderOptions options,
            ImageLoadingListener listener) {
        ErrorReporter.logFormat("displayImage() called with: url = [ %s ]", url);
        if (!isActivityAlive(imageView)) return;
        if (PhoneUtils.isNullOrEmpty(url) || url.startsWith("http")) {
            String requestId = ImageLoadTracker.generateRequestId();
            ImageLoadTracker.createRecord(requestId, url);
            try {
                loadWithRetry(
                        requestId, url, url,
                        imageView, options, listener, false
                );
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        } else {
            loadWithoutChangingUrl(url, imageView, options, listener);
        }
    }

    /**
     * 取消请求
     */
    @Override
    public void cancelRequest(View view) {
        // Uses the context stored by init, not the view's own, to cancel and clear whatever
        // request is bound to the view.
        if (context != null) {
            Glide.with(context).clear(view);
        }
    }

    @Override
    public void clearMemory() {
        // Posting lets this be called from any thread, since Glide's clearMemory must run on the
        // main thread.
        mainHandler.post(this::clearMemoryCache);
    }

    private void clearMemoryCache() {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * 链接不为空且无网络时返回 true，此时不再重试
     */
    public final boolean canLoad(final String url, ImageView imageView,
            ImageLoaderOptions options) {
        // onLoadFailed treats true as "give up now": for example, a non-empty URL while offline
        // reports the failure with no retry. An empty URL, or a live connection, returns false and
        // lets RetryChecker decide.
        return !PhoneUtils.isEmpty(url) && !NetworkMonitor.isConnected();
    }

    public final void deleteCacheAsync(final String url) {
        // Empty URLs are skipped because they have no cache file to look up.
        if (PhoneUtils.isEmpty(url)) return;
        // The file I/O is queued on diskExecutor behind any earlier task, such as the remote
        // config load.
        diskExecutor.execute(() -> deleteCacheFile(url));
    }

    /**
     * Deletes only the file named key + ".0" in cacheDir; if it is absent, nothing happens.
     */
    private void deleteCacheFile(String url) {
        File file = getCacheFile(url);
        if (file != null) {
            ErrorReporter.logFormat("delete Cache, file: %s", file.getPath());
            file.delete();
        }
    }

    /**
     * One attempt of a tracked load. actualUrl is what is fetched, while originUrl stays fixed
     * across retries, so RetryChecker always judges the caller's URL and the listener always
     * receives it. On failure, the cached file for the attempted URL is deleted first. Then:
     * offline reports failure; RetryChecker 1 reloads the scheme-normalized URL with firstUpgrade
     * true; 2 reloads the config's fallback URL with firstUpgrade false; anything else reports
     * failure.
     */
    public final void loadWithRetry(
            final String requestId,
            final String originUrl,
            final String actualUrl,
            final ImageView imageView,
            final ImageLoaderOptions options,
            final ImageLoadingListener listener,
            final boolean firstUpgrade
    ) {
        // Every attempt wraps its URL together with the same requestId.
        final CustomImageSizeModel customImageSizeModel = new CustomImageSizeModel(actualUrl,
                requestId);
        try {
            buildRequestBuilder(Glide.with(imageView.getContext()), options).load(
                    customImageSizeModel)
                    .apply(getRequestOptions(options))
                    .addListener(new RequestListener() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object o,
                                Target target, boolean isFirstResource) {
                            // 加载失败时手动删除缓存，可能会重复删除
                            deleteCacheAsync(customImageSizeModel.getUrl());
                            // Checked before RetryChecker so that no retry is scheduled while
                            // there is no network.
                            if (canLoad(originUrl, imageView, options)) {
                                if (null != listener) {
                                    try {
                                        listener.onFailed(originUrl, imageView, e);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                return false;
                            }
                            // 1: https 重试，2: 403 重试
                            switch (RetryChecker.checkRetry(originUrl, firstUpgrade, e)) {
                                case 1: {
                                    // Normalized from originUrl, not actualUrl, so repeated scheme
                                    // retries start from the same input.
                                    final String updated = UrlUtils.normalizeScheme(originUrl);
                                    ErrorReporter.logFormat("https retry, url: %s", updated);
                                    // Posted so that the new into() runs on the main thread after
                                    // this callback has returned.
                                    mainHandler.post(() ->
                                            retryHttps(requestId, originUrl, updated, imageView,
                                                    options, listener)
                                    );
                                    // Returning true stops Glide from showing the error drawable
                                    // or notifying the target, because the retry will take over
                                    // the view.
                                    return true;
                                }
                                case 2: {
                                    String newUrl = ImageConfig.getInstance().getFallbackUrl();
                                    ErrorReporter.logFormat("403 retry, url: %s", newUrl);
                                    // With no fallback configured, a 403-type failure ends like
                                    // the default case.
                                    if (PhoneUtils.isEmpty(newUrl)) {
                                        if (null != listener) {
                                            try {
                                                listener.onFailed(originUrl, imageView, e);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                        return false;
                                    } else {
                                        mainHandler.post(() -> retryWithNewUrl(requestId,
                                                originUrl, newUrl, imageView, options, listener));
                                        return true;
                                    }
                                }
                                default: {
                                    if (null != listener) {
                                        try {
                                            listener.onFailed(originUrl, imageView, e);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    return false;
                                }
                            }
                        }

                        // Passing firstUpgrade true tells RetryChecker that the next failure comes
                        // after a scheme retry.
                        private void retryHttps(String id, String originUrl, String retryUrl,
                                ImageView imageView, ImageLoaderOptions options,
                                ImageLoadingListener listener) {
                            try {
                                loadWithRetry(id, originUrl, retryUrl, imageView, options,
                                        listener, true);
                            } catch (Exception e) {
                                ErrorReporter.logError(e);
                            }
                        }

                        // firstUpgrade stays false, so the fallback URL is checked against
                        // originUrl as a first attempt.
                        private void retryWithNewUrl(String id, String originUrl, String newUrl,
                                ImageView imageView, ImageLoaderOptions options,
                                ImageLoadingListener listener) {
                            try {
                                loadWithRetry(id, originUrl, newUrl, imageView, options,
                                        listener, false);
                            } catch (Exception e) {
                                ErrorReporter.logError(e);
                            }
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target,
                                DataSource dataSource, boolean isFirstResource) {
                            // Only Bitmap, BitmapDrawable and com.bumptech.glide.load.resource.gif.GifDrawable yield a bitmap; any other
                            // resource type reaches the listener as null. Returning false lets
                            // Glide set the resource on the view.
                            Bitmap bitmap = null;
                            if (resource instanceof Bitmap) {
                                bitmap = (Bitmap) resource;
                            } else if (resource instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) resource).getBitmap();
                            } else if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                                Bitmap bitmap2 = ((com.bumptech.glide.load.resource.gif.GifDrawable) resource).getFirstFrame();
                                if (bitmap2 != null) {
                                    // The listener gets a bitmap created from the first frame
                                    // rather than the frame reference taken from the drawable.
                                    bitmap = Bitmap.createBitmap(bitmap2);
                                }
                            }
                            if (null != listener) {
                                try {
                                    listener.onSuccess(originUrl, imageView, bitmap);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception ex) {
            // Covers Glide.with or into throwing, for example when a posted retry runs after the
            // activity has gone. It is logged only when there was a URL.
            if (!PhoneUtils.isEmpty(originUrl)) {
                ErrorReporter.logError(ex);
            }
        }
    }

    /**
     * One attempt with no tracker record, cache deletion or retry. Unlike loadWithRetry, any
     * exception Glide throws while building or starting the request reaches the caller.
     */
    public void loadWithoutChangingUrl(
            final String URL,
            final ImageView imageView,
            ImageLoaderOptions options,
            final ImageLoadingListener listener
    ) {
        ErrorReporter.log(
                "displayImageWithoutChangeUrl() called with: url = [" + URL + "], imageView = ["
                        + imageView + "], options = [" + options + "], listener = [" + listener
                        + "]");
        // Re-checked here because displayImageWithDefault and displayImageWithListener call this
        // directly.
        if (!isActivityAlive(imageView)) return;
        buildRequestBuilder(Glide.with(imageView.getContext()), options)
                .load(URL)
                .apply(getRequestOptions(options))
                .listener(
                        new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o,
                                    Target target, boolean isFirstResource) {
                                if (null != listener) {
                                    try {
                                        listener.onFailed(URL, imageView, e);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model,
                                    Target target, DataSource dataSource,
                                    boolean isFirstResource) {
                                // Extracts a bitmap the same way as loadWithRetry: Bitmap and
                                // BitmapDrawable pass through, a GIF gives a bitmap made from its
                                // first frame, and any other type gives null.
                                Bitmap bitmap = null;
                                if (resource instanceof Bitmap) {
                                    bitmap = (Bitmap) resource;
                                } else if (resource instanceof BitmapDrawable) {
                                    bitmap = ((BitmapDrawable) resource).getBitmap();
                                } else if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                                    Bitmap bitmap2 = ((com.bumptech.glide.load.resource.gif.GifDrawable) resource).getFirstFrame();
                                    if (bitmap2 != null) {
                                        bitmap = Bitmap.createBitmap(bitmap2);
                                    }
                                }
                                if (null != listener) {
                                    try {
                                        listener.onSuccess(URL, imageView, bitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return false;
                            }
                        }
                ).into(imageView);
    }

    /**
     * key + ".0" is the file name Glide's DiskLruCache uses for an entry's first value. Returns
     * null for an empty URL or when no file exists, and needs init to have run.
     */
    public File getCacheFile(String imageUrl) {
        if (PhoneUtils.isEmpty(imageUrl)) return null;
        String key = getCacheKey(imageUrl);
        File cacheFile = new File(cacheDir, key + ".0");
        if (cacheFile.exists()) {
            return cacheFile;
        } else {
            return null;
        }
    }

    public final String getCacheKey(String url) {
        // An EmptySignature key matches only entries cached without a custom signature; the
        // generator turns the key into a file-name-safe string.
        OriginalKey originalKey = new OriginalKey(url, EmptySignature.obtain());
        return keyFactory.getSafeKey(originalKey);
    }

    public final ImageLoaderOptions getDefaultOptions() {
        return defaultOptions;
    }

    /**
     * Null options give a plain drawable builder. asBitmap is checked before asGif, so when both
     * are set the result is a bitmap. dontAnimate beats any cross-fade, and an explicit duration
     * (any value but -1) beats isCrossFade. For example, duration 300 gives a 300 ms fade; -1 with
     * isCrossFade gives Glide's default fade. GIF builders get no transition at all.
     */
    public RequestBuilder buildRequestBuilder(RequestManager requestManager,
            ImageLoaderOptions options) {
        if (options == null) return requestManager.asDrawable();
        if (options.isAsBitmap()) {
            RequestBuilder b2 = requestManager.asBitmap();
            if (options.isDontAnimate()) {
                b2 = (RequestBuilder) b2.dontAnimate();
            } else {
                if (options.getCrossFadeDuration() != -1) {
                    b2 = b2.transition(BitmapTransitionOptions.withCrossFade(options.getCrossFadeDuration()));
                } else if (options.isCrossFade()) {
                    b2 = b2.transition(BitmapTransitionOptions.withCrossFade());
                }
            }
            return b2;
        } else if (options.isAsGif()) {
            return requestManager.asGif();
        } else {
            RequestBuilder builder = requestManager.asDrawable();
            if (options.isDontAnimate()) {
                builder = (RequestBuilder) builder.dontAnimate();
            } else {
                if (options.getCrossFadeDuration() != -1) {
                    builder = builder.transition(DrawableTransitionOptions.withCrossFade(options.getCrossFadeDuration()));
                } else if (options.isCrossFade()) {
                    builder = builder.transition(DrawableTransitionOptions.withCrossFade());
                }
            }
            return builder;
        }
    }

    public final RequestOptions getRequestOptions(ImageLoaderOptions options) {
        // Uses the same branch order as buildRequestBuilder, so the options always match the
        // builder's type; null options keep Glide's defaults.
        if (options == null) return new RequestOptions();
        if (options.isAsBitmap()) {
            return buildTransformedRequestOptions(options);
        } else if (options.isAsGif()) {
            return buildPlainRequestOptions(options);
        } else {
            return buildRequestOptions(options);
        }
    }

    /**
     * Bitmap requests alone get decode format, rounding and circle handling. Round with centerCrop
     * becomes CenterCrop followed by RoundedCorners; round without centerCrop uses
     * RoundedCornersTransformation with the corner type. isCircle replaces either, so round plus
     * circle yields a plain CircleCrop.
     */
    public final RequestOptions buildTransformedRequestOptions(ImageLoaderOptions options) {
        RequestOptions requestOptions = new RequestOptions();
        if (options.getDecodeFormat() == ImageLoaderOptions.DecodeFormat.ARGB_8888) {
            requestOptions = requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        }
        if (options.isDontTransform()) {
            requestOptions = requestOptions.dontTransform();
        }
        Transformation transformation = null;
        if (options.isRound()) {
            if (options.isCenterCrop()) {
                transformation = new MultiTransformation<>(
                        new CenterCrop(),
                        new RoundedCorners(options.getRoundRadius())
                );
            } else {
                transformation = new RoundedCornersTransformation(context,
                        options.getRoundRadius(), 0, options.getCornerType());
            }
        } else if (options.isCenterCrop()) {
            requestOptions = requestOptions.centerCrop();
        }
        if (options.isCircle()) {
            transformation = new CircleCrop();
        }
        // Glide's transform replaces earlier transformations, including a centerCrop set above.
        // Any custom transformations that applyOptions adds later replace this one in turn.
        requestOptions = transformation != null ? requestOptions.transform(transformation) : requestOptions;
        return applyOptions(options, requestOptions);
    }

    /**
     * Drawable requests support only dontTransform and centerCrop.
     */
    public final RequestOptions buildRequestOptions(ImageLoaderOptions options) {
        RequestOptions requestOptions = new RequestOptions();
        if (options.isDontTransform()) {
            requestOptions = requestOptions.dontTransform();
        }
        requestOptions = options.isCenterCrop() ? requestOptions.centerCrop() : requestOptions;
        return applyOptions(options, requestOptions);
    }

    /**
     * Used for GIF requests, with the same limits as buildRequestOptions.
     */
    public final RequestOptions buildPlainRequestOptions(ImageLoaderOptions options) {
        RequestOptions requestOptions = new RequestOptions();
        if (options.isDontTransform()) {
            requestOptions = requestOptions.dontTransform();
        }
        requestOptions = options.isCenterCrop() ? requestOptions.centerCrop() : requestOptions;
        return applyOptions(options, requestOptions);
    }

    /**
     * Applies the settings every output type shares. The error and placeholder resource ids are
     * applied after their drawables, so when both are set Glide uses the resource id.
     */
    public final RequestOptions applyOptions(ImageLoaderOptions options,
            RequestOptions requestOptions) {
        requestOptions = requestOptions.priority(options.getPriority());
        if (options.getAnimation() != null) {
            // An Animation option only produces this log line and has no effect on the request.
            ErrorReporter.log("not support direct Animation any more");
        }
        if (options.getTransformations() != null && options.getTransformations().length > 0) {
            requestOptions = requestOptions.transform(options.getTransformations());
        }
        // The option names map onto Glide's strategies: DEFAULT→AUTOMATIC, NONE→NONE, All→ALL,
        // SOURCE→DATA, RESULT→RESOURCE; any other value uses DATA.
        switch (options.getDiskCacheStrategy()) {
            case DEFAULT:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                break;
            case NONE:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;
            case All:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
            case SOURCE:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                break;
            case RESULT:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                break;
            default:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                break;
        }
        requestOptions =
                (options.getErrorDrawable() != null) ? requestOptions.error(options.getErrorDrawable()) : requestOptions;
        requestOptions =
                (options.getErrorResId() != -1) ? requestOptions.error(options.getErrorResId()) : requestOptions;
        options.isDiskCacheSource();
        requestOptions = (options.getPlaceholderDrawable() != null) ? requestOptions.placeholder(options.getPlaceholderDrawable())
                : requestOptions;
        requestOptions = (options.getPlaceholderResId() != -1) ? requestOptions.placeholder(options.getPlaceholderResId())
                : requestOptions;
        return requestOptions;
    }
}
