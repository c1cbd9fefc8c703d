/*
 * Declares the operations ImageLoader provides: one-time setup, showing URLs or resource ids in an
 * ImageView with optional options and listener, cancelling a view's request, clearing the memory
 * cache, and a blocking drawable load.
 */
package com.dorvinia.cylavik.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import ni.ImageConfig;

import ti.ImageLoadingListener;

public interface ImageLoaderApi {

    /**
     * 初始化
     */
    void init(Context appContext, String appVersion, String imageCacheDirPath,
            String deviceID, String channel, ImageConfig config);

    /**
     * 显示图片
     */
    void displaySimpleImage(String imageUrl, ImageView imageView);


    /**
     * ImageLoader loads the resource with its default options and skips views whose activity is
     * finishing.
     */
    void displayImageRes(int res, ImageView imageView);

    /**
     * 显示图片
     */
    void displayImage2(String imageUrl, ImageView imageView, ImageLoaderOptions options);

    /**
     * 显示图片
     */
    void displayResource(int res, ImageView imageView, ImageLoaderOptions options);

    /**
     * 显示图片
     */
    void displayImageWithListener(String url, ImageView imageView,
            ImageLoaderOptions options, ImageLoadingListener listener);

    /**
     * 取消请求
     */
    void cancelRequest(View view);

    /**
     * 清除内存
     */
    void clearMemory();

    /**
     * ImageLoader blocks until the load ends and returns null on any failure.
     */
    Drawable loadDrawableSync(
            Context context,
            Object glideUrl,
            ImageLoaderOptions.LoadListener listener,
            ImageLoaderOptions options
    );

}
