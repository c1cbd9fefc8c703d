/*
 * Computes fixed layout sizes for a video trim timeline from the screen width, and extracts a row
 * of evenly spaced thumbnails on two background tasks. extractThumbnails splits the range from
 * videoStart to videoEnd into total points. One task decodes the middle point and walks back to
 * index 0, while the other walks forward from just past the middle to the last index. Each frame
 * is scaled and handed to the callback with its index, so results come from two threads in no
 * fixed order and must be placed by index.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import wb.TaskExecutor;
import vb.ThumbnailCallback;
import xb.ScreenUtils;
import xb.UnitConverter;

import density.DensityUtils;

public abstract class ThumbnailExtractor {
    public static final int screenWidth = ScreenUtils.getScreenWidth();
    /**
     * Each side gets 18dp of padding, and frameWidth subtracts it twice and splits the rest into
     * 15 frames: on a 1080px screen at density 3 that is (1080 - 2*54) / 15, which truncates to
     * 64px.
     */
    public static final int horizontalPadding = UnitConverter.dpToPx((18));
    /**
     * 时间轴宽度
     */
    public static final int timelineWidth = screenWidth - DensityUtils.dpToPx(120);
    /**
     * 每个缩略图宽度
     */
    public static final int frameWidth = (screenWidth - horizontalPadding * 2) / 15;
    /**
     * 每个缩略图高度
     */
    public static final int frameHeight = UnitConverter.dpToPx((50));
    public static final int trimBarHeight = UnitConverter.dpToPx((42));

    /**
     * 使用DecodeTask异步提取缩略图
     */
    public static void extractThumbnails(Context context, Uri videoUri, int total, final long videoStart,
                                         final long videoEnd, final int imgWidth, final int imgHeight,
                                         final ThumbnailCallback callback) {
        BlockTracer2.enter(3461);
        // With videoStart 0, videoEnd 9000 and total 10, middleIndex is 5 and interval is 1000, so
        // task1 requests indices 5 down to 0 and task2 requests 6 to 9. total must be at least 2
        // because total - 1 is the divisor. Integer division truncates, so a span of 1000 over
        // total 4 gives an interval of 333 and the last frame lands at 999.
        final int middleIndex = total / 2;
        //等分算法
        final long interval = (videoEnd - videoStart) / (total - 1);

        // 提取前半部分缩略图（从中间向前）
        TaskExecutor.DecodeTask task1 = new TaskExecutor.DecodeTask("", 0L, "") {
            @Override
            public void run() {
                BlockTracer2.enter(3458);
                // Starts as null so the finally block releases only a retriever that was actually
                // created.
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(context, videoUri);

                    // Times are in milliseconds and are multiplied by 1000 into the microseconds
                    // getFrameAtTime expects. OPTION_CLOSEST_SYNC returns the nearest sync frame,
                    // which may sit away from the requested time.
                    Bitmap bitmap = retriever.getFrameAtTime(
                            (videoStart + interval * middleIndex) * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (null != bitmap) {
                        try {
                            // If scaling throws, the unscaled frame is still passed to the
                            // callback.
                            bitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        callback.onThumbnail(bitmap, middleIndex);
                    }

                    int index = middleIndex - 1;
                    while (index >= 0) {
                        Bitmap frame = retriever.getFrameAtTime(
                                (videoStart + interval * index) * 1000,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (null != frame) {
                            try {
                                frame = Bitmap.createScaledBitmap(frame, imgWidth, imgHeight, false);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            callback.onThumbnail(frame, index);
                        }
                        index--;
                    }
                } catch (Throwable th) {
                    // Any failure, including one from setDataSource, ends this task's remaining
                    // indices and goes to the default uncaught exception handler, while the other
                    // task keeps running.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                } finally {
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                }
                BlockTracer2.exit(3458);
            }
        };

        // 提取后半部分缩略图
        TaskExecutor.DecodeTask task2 = new TaskExecutor.DecodeTask("", 0L, "") {
            @Override
            public void run() {
                BlockTracer2.enter(3459);
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    // Each task opens its own retriever, so the two threads never share an
                    // instance.
                    retriever.setDataSource(context, videoUri);

                    // The pre-increment in the loop starts at middleIndex + 1 because task1
                    // already covers the middle frame.
                    int index = middleIndex;
                    // decode the later half of thumbnails
                    while (++index < total) {
                        Bitmap bitmap = retriever.getFrameAtTime(
                                (videoStart + interval * index) * 1000,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // A null frame is skipped, so that index is never reported.
                        if (null == bitmap) {
                            continue;
                        }
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        callback.onThumbnail(bitmap, index);
                    }
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                } finally {
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                BlockTracer2.exit(3459);
            }
        };

        // Both tasks are queued and the method returns without waiting, so completion shows only
        // through the callbacks.
        TaskExecutor.execute(task1);
        TaskExecutor.execute(task2);
        BlockTracer2.exit(3461);
    }
}
