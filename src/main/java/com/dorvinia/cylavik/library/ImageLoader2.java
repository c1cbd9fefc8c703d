/*
 * Fronts image loading with one eagerly created instance that keeps a single loader and forwards
 * every call to it with the arguments unchanged. getInstance and get return that same instance.
 * display, load and the three-argument displayImage all end in the loader's displayImage2, so
 * callers may use whichever name they like.
 */
package com.dorvinia.cylavik.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import ni.ImageConfig;

/**
 * The app's one entry to image loading: a singleton that hands each call to the Glide-backed
 * ImageLoader. init must run first (GlideInitTask).
 */
public final class ImageLoader2 {

    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    /**
     * Made once along with the singleton, so every call through either accessor reaches the loader
     * that init configured.
     */
    private final ImageLoaderApi loader = new ImageLoader();

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public static ImageLoader2 get() {
        return INSTANCE;
    }

    public void init(Context appContext, String appVersion, String imageCacheDirPath,
            String deviceId, String channel, ImageConfig config) {
        loader.init(appContext, appVersion, imageCacheDirPath, deviceId, channel, config);
    }

    public void displayImage(String url, ImageView imageView) {
        loader.displaySimpleImage(url, imageView);
    }

    /**
     * A resource id without options goes to displayImageRes, while loadRes is the route that takes
     * options.
     */
    public void displayImage(int resId, ImageView imageView) {
        loader.displayImageRes(resId, imageView);
    }

    public void displayImage(String url, ImageView imageView, ImageLoaderOptions options) {
        loader.displayImage2(url, imageView, options);
    }

    public void display(String url, ImageView imageView, ImageLoaderOptions options) {
        displayImage(url, imageView, options);
    }

    public void load(String url, ImageView imageView, ImageLoaderOptions options) {
        displayImage(url, imageView, options);
    }

    public void loadRes(int resId, ImageView imageView, ImageLoaderOptions options) {
        loader.displayResource(resId, imageView, options);
    }

    /** Blocks until the load ends; null on failure. Call it off the main thread. */
    public Drawable loadDrawable(Context context, Object source,
            ImageLoaderOptions.LoadListener listener, ImageLoaderOptions options) {
        return loader.loadDrawableSync(context, source, listener, options);
    }

    public void cancelRequest(View view) {
        loader.cancelRequest(view);
    }

    public void clearMemory() {
        loader.clearMemory();
    }
}
